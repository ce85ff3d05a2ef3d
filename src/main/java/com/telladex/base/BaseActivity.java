/*
 * Base activity that sets up a shared top bar and moves fragments in and out of a container with
 * slide animations. Subclasses call initTopbar only after their layout holds ivBack, ivMenu and
 * tvTitle, because the lookup uses all three at once. Clicks on ivBack reach onClick, which calls
 * onBackPressed. Every replaceFragment overload follows one path: pop the whole back stack or
 * attach animations, pop down to any earlier entry tagged with the fragment's simple class name,
 * then replace the container and, when asked, push an entry under that tag. addFragment stacks
 * fragments instead, with unnamed back-stack entries.
 */
package com.telladex.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.telladex.R;
import com.telladex.utils.LogUtils;
import com.telladex.views.CustomTextView;

public class BaseActivity extends AppCompatActivity implements View.OnClickListener
{

    private static final String TAG = BaseActivity.class.getSimpleName();

    /**
     * These three views stay null until initTopbar runs initComponents, which fills them.
     */
    public ImageView ivBack;
    public ImageView ivMenu;
    public CustomTextView tvTitle;

    private synchronized void initComponents()
    {
        ivMenu = findViewById(R.id.ivMenu);
        ivBack = findViewById(R.id.ivBack);
        tvTitle = findViewById(R.id.tvTitle);

        ivBack.setOnClickListener(this);
        ivMenu.setOnClickListener(this);
    }

    /**
     * isHomeVisible swaps the two icons: true shows ivMenu and hides ivBack, false shows ivBack
     * and hides ivMenu. Each call looks the views up again and registers this activity as their
     * click listener.
     */
    public void initTopbar(String title, boolean isHomeVisible)
    {
        initComponents();

        tvTitle.setText(title);
        ivMenu.setVisibility(View.GONE);
        ivBack.setVisibility(isHomeVisible ? View.GONE : View.VISIBLE);
        ivMenu.setVisibility(isHomeVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set after super so the outgoing screen slides out to the right, the same direction
        // setCustomAnimation uses for pops.
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
    }
    public void replaceFragment(Fragment currentFragment, boolean addBackStack, boolean animation, boolean isClearAllBackStack, Bundle data)
    {
        // Targets flContainer and never plays the reverse animation.
        replaceFragment(currentFragment, R.id.flContainer, addBackStack, animation, false, isClearAllBackStack, data);
    }

    public void replaceFragment(Fragment currentFragment, int layoutId, boolean addBackStack,
                                boolean animation, boolean reverseAnimation, boolean isClearAllBackStack, Bundle data)
    {
        try {
            String fTag = currentFragment.getClass().getSimpleName();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();

            // The stack is cleared only when it is non-empty, and then no animation is set. With
            // an empty stack the else branch runs, so the animation still plays even when
            // isClearAllBackStack is true.
            if (fm.getBackStackEntryCount() > 0 && isClearAllBackStack) {
                fm.popBackStackImmediate(null,
                        FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } else {
                if (animation)
                    setCustomAnimation(ft, reverseAnimation);
            }
            if(data != null){
                currentFragment.setArguments(data);
            }
            // Flag 0 pops every entry above the newest one named fTag and keeps that entry. It
            // returns false and pops nothing when no entry has that name. Example: stack A, B, C
            // and a new B pops C, and the replace below with addBackStack then leaves A, B, B.
            boolean isFragmentPop = fm.popBackStackImmediate(fTag, 0);
            // A clear overrides addBackStack, so after a clear the new fragment is the root, with
            // no entry to go back to.
            if (addBackStack && !isClearAllBackStack) {
                ft.replace(layoutId, currentFragment).addToBackStack(fTag).commitAllowingStateLoss();
            } else {
                ft.replace(layoutId, currentFragment).commitAllowingStateLoss();
            }
            Log.e("backstack", fTag + " isInbackstack: " + isFragmentPop + " :count:: " + getSupportFragmentManager().getBackStackEntryCount());
        } catch (Exception ex) {
            // Any exception is printed and swallowed, so the caller gets no signal, and pops
            // already done above stay done.
            ex.printStackTrace();
        }
    }

    /**
     * Targets flContainer with no back-stack entry, the reverse animation, no clearing and no
     * arguments.
     */
    public void replaceFragment(Fragment currentFragment)
    {
        replaceFragment(currentFragment, R.id.flContainer,
                false, true, true, false);
    }

    /**
     * Same steps as the overload that takes a Bundle, but it sets no arguments and has no catch,
     * so exceptions reach the caller.
     */
    public void replaceFragment(Fragment currentFragment, int layoutId, boolean addBackStack,
                                boolean animation, boolean reverseAnimation, boolean isClearAllBackStack)
    {

            String fTag = currentFragment.getClass().getSimpleName();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();

            if (fm.getBackStackEntryCount() > 0 && isClearAllBackStack) {
                fm.popBackStackImmediate(null,
                        FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } else {
                if (animation)
                    setCustomAnimation(ft, reverseAnimation);
            }

            //If fragment is already in the back stack, then it will be placed on top of back stack.
            boolean isFragmentPop = fm.popBackStackImmediate(fTag, 0);
            if (addBackStack && !isClearAllBackStack) {
                ft.replace(layoutId, currentFragment)
                        .addToBackStack(fTag)
                        .commitAllowingStateLoss();
            } else {
                ft.replace(layoutId, currentFragment).commitAllowingStateLoss();
            }
            LogUtils.i("backstack", fTag + " isInbackstack: " + isFragmentPop + " :count:: " + getSupportFragmentManager().getBackStackEntryCount());

    }

    public void addFragment(Fragment fragment, boolean addBackStack, boolean animation, Bundle data) {
        addFragment(fragment, addBackStack, animation, false, data);
    }

    public void addFragment(Fragment fragment, boolean addBackStack, boolean animation, boolean isClearAllBackStack, Bundle data) {

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        if (fm.getBackStackEntryCount() > 0 && isClearAllBackStack) {
            fm.popBackStackImmediate(null,
                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            // Always uses the forward direction, since addFragment has no reverse option.
            if (animation)
                setCustomAnimation(ft, false);
        }
        if(data != null){
            fragment.setArguments(data);
        }
        // add keeps the fragments already in flContainer underneath. The entry is pushed with a
        // null name, so the by-tag pop in replaceFragment never matches it.
        if (addBackStack && !isClearAllBackStack) {
            ft.add(R.id.flContainer, fragment)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        } else {
            ft.add(R.id.flContainer, fragment).commitAllowingStateLoss();
        }
    }

    /**
     * Sets the enter, exit, pop-enter and pop-exit animations in that order. Forward means the new
     * fragment enters from the right, the old one exits left, and a pop plays the mirror.
     * reverseAnimation swaps the two pairs.
     */
    private static void setCustomAnimation(FragmentTransaction ft, boolean reverseAnimation) {
        if (reverseAnimation) {
            ft.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right,
                    R.anim.enter_from_right, R.anim.exit_to_left);
        } else {
            ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                    R.anim.enter_from_left, R.anim.exit_to_right);
        }
    }

    /**
     * popBackStack only schedules a pop, so the count in the loop condition does not shrink while
     * looping. With 3 entries, 2 pops back through the entry named "Base", inclusive, are
     * scheduled.
     */
    public void clearStack() {
        FragmentManager fm = getSupportFragmentManager();
        for (int i = 0; i < fm.getBackStackEntryCount() - 1; ++i) {
            fm.popBackStack("Base",
                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }


    @Override
    public void onClick(View view)
    {
        // Only ivBack is handled here. ivMenu clicks fall to default and do nothing unless a
        // subclass overrides onClick.
        switch (view.getId())
        {
            case R.id.ivBack:
                onBackPressed();
                break;

            default:
                break;
        }

    }
}
