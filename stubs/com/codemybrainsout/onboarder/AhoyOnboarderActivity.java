// Stand-in for the Ahoy Onboarder library's AhoyOnboarderActivity (com.codemybrainsout.onboarder), which no
// registry serves: shows the cards one at a time with navigation buttons, indicator dots and a finish button.
package com.codemybrainsout.onboarder;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.util.List;

/**
 * Cards change here only through the Previous and Next buttons, and those show only when
 * navigation controls are on; the library's pager also moves between cards by swipe.
 */
public abstract class AhoyOnboarderActivity extends AppCompatActivity {

    List<AhoyOnboarderCard> mPages;
    int mPosition = 0;
    String mFinishTitle = "Finish";
    boolean mShowNavigation = false;
    int mInactiveColor = android.R.color.darker_gray;
    int mActiveColor = android.R.color.white;

    LinearLayout mPage;
    ImageView mIcon;
    TextView mTitle;
    TextView mDescription;
    LinearLayout mDots;
    Button mPrevious;
    Button mNext;
    Button mFinish;

    public abstract void onFinishButtonPressed();

    public void onPageSelected(int position) {
    }

    public void setOnboardPages(List<AhoyOnboarderCard> pages) {
        mPages = pages;
        mPosition = 0;

        mPage = new LinearLayout(this);
        mPage.setOrientation(LinearLayout.VERTICAL);
        mPage.setGravity(Gravity.CENTER);
        int pad = dp(24);
        mPage.setPadding(pad, pad, pad, pad);
        mIcon = new ImageView(this);
        mPage.addView(mIcon, new LinearLayout.LayoutParams(dp(120), dp(120)));
        mTitle = new TextView(this);
        mTitle.setGravity(Gravity.CENTER);
        mTitle.setPadding(0, pad, 0, pad / 2);
        mPage.addView(mTitle);
        mDescription = new TextView(this);
        mDescription.setGravity(Gravity.CENTER);
        mPage.addView(mDescription);

        // Bottom bar on black, so the white and grey dots and the white button texts stay visible.
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(Color.BLACK);
        mPrevious = makeButton("Previous");
        mPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(mPosition - 1);
            }
        });
        mDots = new LinearLayout(this);
        mDots.setGravity(Gravity.CENTER);
        mNext = makeButton("Next");
        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(mPosition + 1);
            }
        });
        mFinish = makeButton(mFinishTitle);
        mFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFinishButtonPressed();
            }
        });
        bar.addView(mPrevious);
        bar.addView(mDots, new LinearLayout.LayoutParams(0, dp(48), 1));
        bar.addView(mNext);
        bar.addView(mFinish);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(mPage, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        showPage(0);
    }

    public void setFinishButtonTitle(String title) {
        mFinishTitle = title;
        if (mFinish != null)
            mFinish.setText(title);
    }

    public void showNavigationControls(boolean show) {
        mShowNavigation = show;
        refresh();
    }

    public void setInactiveIndicatorColor(int colorRes) {
        mInactiveColor = colorRes;
        refresh();
    }

    public void setActiveIndicatorColor(int colorRes) {
        mActiveColor = colorRes;
        refresh();
    }

    void showPage(int position) {
        boolean changed = position != mPosition;
        mPosition = position;
        AhoyOnboarderCard card = mPages.get(position);
        mPage.setBackgroundColor(ContextCompat.getColor(this, card.backgroundColor));
        mIcon.setImageResource(card.iconRes);
        mTitle.setText(card.titleRes);
        mTitle.setTextColor(ContextCompat.getColor(this, card.titleColor));
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, card.titleTextSize);
        mDescription.setText(card.descriptionRes);
        mDescription.setTextColor(ContextCompat.getColor(this, card.descriptionColor));
        mDescription.setTextSize(TypedValue.COMPLEX_UNIT_SP, card.descriptionTextSize);

        boolean last = position == mPages.size() - 1;
        mPrevious.setVisibility(mShowNavigation && position > 0 ? View.VISIBLE : View.INVISIBLE);
        mNext.setVisibility(mShowNavigation && !last ? View.VISIBLE : View.GONE);
        mFinish.setVisibility(last ? View.VISIBLE : View.GONE);

        mDots.removeAllViews();
        for (int i = 0; i < mPages.size(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(ContextCompat.getColor(this, i == position ? mActiveColor : mInactiveColor));
            View v = new View(this);
            v.setBackground(dot);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(8), dp(8));
            lp.setMargins(dp(4), 0, dp(4), 0);
            mDots.addView(v, lp);
        }
        if (changed)
            onPageSelected(position);
    }

    void refresh() {
        if (mPage != null)
            showPage(mPosition);
    }

    Button makeButton(String text) {
        Button b = new Button(this);
        b.setText(text);
        b.setTextColor(Color.WHITE);
        b.setBackgroundColor(Color.TRANSPARENT);
        return b;
    }

    int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
