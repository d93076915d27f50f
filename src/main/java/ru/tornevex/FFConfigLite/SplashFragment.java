/*
 * Inflates the title screen and plays the myalpha animation on its title image. The image and the
 * animation are kept in static fields so other classes can reach them. The listener attached to
 * the animation has empty callbacks, so its start, end and repeat cause nothing.
 */
package ru.tornevex.FFConfigLite;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

public class SplashFragment extends Fragment {

    public static ImageView titleImage;
    public static Animation fadeAnimation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_anim, container, false);

        // Анимация заголовка (myalpha)
        fadeAnimation = AnimationUtils.loadAnimation(rootView.getContext(), R.anim.myalpha);

        // Изображение заголовка
        titleImage = rootView.findViewById(R.id.imageViewMainTitle);
        // Started here before the listener is attached, and started again with the same Animation
        // object just before returning.
        titleImage.startAnimation(fadeAnimation);

        fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        titleImage.startAnimation(fadeAnimation);
        return rootView;
    }
}
