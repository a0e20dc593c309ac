/*
 * Shows the text, sticker and QR panels inside a host activity's container view, and hides them
 * again. Each panel is created once and cached in a public field, so repeated add calls reuse the
 * same instance and any listener set on it stays attached. Every add is a replace pushed on the
 * back stack, so Back undoes it.
 */
package com.ellezo.raywatermark.Fragments;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.ellezo.raywatermark.Fragments.QR.QRFragment;
import com.ellezo.raywatermark.Fragments.Sticker.StickerFragment;
import com.ellezo.raywatermark.R;

public class FragmentController {
    FragmentActivity mActivity;

    public StickerFragment mStickerFragment;
    public QRFragment mQRFragment;
    public TextFragment mTextFragment;

    public FragmentController(Activity activity)
    {
        // The activity must be a FragmentActivity; any other Activity throws ClassCastException
        // here.
        this.mActivity = (FragmentActivity) activity;
    }

    /**
     * container is the id of the view the panel replaces; the cached instance is returned so the
     * caller can set its listener.
     */
    public TextFragment addTextFragment(int container)
    {
        if(mTextFragment == null )
             mTextFragment = new TextFragment();
        FragmentTransaction trans = mActivity.getSupportFragmentManager().beginTransaction();
        trans.replace(container, mTextFragment);
        trans.addToBackStack(null);
        trans.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
        trans.show(mTextFragment).commit();
        return mTextFragment;
    }

    public void hideFragment(Fragment fragment)
    {
        FragmentTransaction trans = mActivity.getSupportFragmentManager().beginTransaction();
        trans.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
        // Hide keeps the fragment attached with its state, unlike the replace in the add methods.
        trans.hide(fragment);
        trans.commit();
    }

    public StickerFragment addStickerFragment(int container)
    {
        if(mStickerFragment == null )
            mStickerFragment = new StickerFragment();
        FragmentTransaction trans = mActivity.getSupportFragmentManager().beginTransaction();
        trans.replace(container, mStickerFragment);
        trans.addToBackStack(null);
        trans.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
        trans.show(mStickerFragment).commit();
        return mStickerFragment;
    }

    public QRFragment addQRFragment(int container)
    {
        if(mQRFragment == null )
            mQRFragment = new QRFragment();

        FragmentTransaction trans = mActivity.getSupportFragmentManager().beginTransaction();
        trans.replace(container, mQRFragment);
        trans.addToBackStack(null);
        trans.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
        trans.show(mQRFragment).commit();

        return mQRFragment;
    }
}
