// Stand-in for the Ahoy Onboarder library's AhoyOnboarderCard (com.codemybrainsout.onboarder), which no registry serves.
package com.codemybrainsout.onboarder;

public class AhoyOnboarderCard {

    int titleRes;
    int descriptionRes;
    int iconRes;
    int titleColor = android.R.color.black;
    int descriptionColor = android.R.color.black;
    int backgroundColor = android.R.color.white;
    float titleTextSize = 20;
    float descriptionTextSize = 15;

    /**
     * Takes resource ids only; the library also builds a card from title and description strings.
     */
    public AhoyOnboarderCard(int titleRes, int descriptionRes, int iconRes) {
        this.titleRes = titleRes;
        this.descriptionRes = descriptionRes;
        this.iconRes = iconRes;
    }

    public void setTitleColor(int colorRes) {
        titleColor = colorRes;
    }

    public void setDescriptionColor(int colorRes) {
        descriptionColor = colorRes;
    }

    public void setTitleTextSize(float sp) {
        titleTextSize = sp;
    }

    public void setDescriptionTextSize(float sp) {
        descriptionTextSize = sp;
    }

    public void setBackgroundColor(int colorRes) {
        backgroundColor = colorRes;
    }
}
