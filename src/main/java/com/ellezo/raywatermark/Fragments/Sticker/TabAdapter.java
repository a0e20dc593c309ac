package com.ellezo.raywatermark.Fragments.Sticker;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the sticker panel with their tab titles, in the order they were added.
 */
public class TabAdapter extends FragmentPagerAdapter {
    /**
     * The two lists are only filled together by addFragment, so index i holds both a page and its
     * title.
     */
    List<Fragment> mFragments = new ArrayList<>();
    List<String> mTitles = new ArrayList<>();

    public TabAdapter(FragmentManager fm) {
        // All pages resume with the panel: a reopened panel then resumes its sticker page once,
        // and so lists the stickers once.
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
    }

    public void addFragment(Fragment fragment, String title) {
        mFragments.add(fragment);
        mTitles.add(title);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // The same prebuilt fragment is returned for a position each time it is asked for.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }
}
