/*
 * Supplies the lock-screen pager's two pages: a transparent page at position 0 and the lock-screen
 * page at position 1. getCount limits the pager to these two positions, so the null fallback in
 * getItem is not reached through the pager.
 */
package com.zalvato.superfastcharger.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zalvato.superfastcharger.activity.lockscreen.LockScreenFragment;
import com.zalvato.superfastcharger.activity.lockscreen.TransparentFragment;

public class LockPagerAdapter extends FragmentStatePagerAdapter {
     public LockPagerAdapter(FragmentManager fm) {
        super(fm);
    }
    @Override
    public Fragment getItem(int position){
        Fragment fragment=null;
        switch(position){
            case 0:
                fragment=new TransparentFragment();
                return fragment;
            case 1:
                // Falls out of the switch and is returned by the final statement.
                fragment=new LockScreenFragment();
        }
        return fragment;
    }
    @Override
    public int getCount() {
        return 2;
    }
}
