/*
 * Hosts a two-page swipe pager that opens on the lock-screen page. Swiping to the other page
 * finishes the activity with no transition animation. The back key is disabled, so swiping away is
 * the only exit.
 */
package com.zalvato.superfastcharger.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.zalvato.superfastcharger.R;
import com.zalvato.superfastcharger.adapter.LockPagerAdapter;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class LockScreenActivity extends AppCompatActivity {

    LockPagerAdapter pagerAdapter;
    ViewPager viewPager;
    FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_screen);
        setupPager();
        setupPageListener();
    }
    private void setupPager(){
        viewPager=findViewById(R.id.view_pager);
        fragmentManager=getSupportFragmentManager();
        pagerAdapter=new LockPagerAdapter(fragmentManager);
        viewPager.setAdapter(pagerAdapter);
        // Starting on page 1 places the transparent page 0 one swipe away, and selecting that page
        // dismisses the screen.
        viewPager.setCurrentItem(1);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    private void  setupPageListener(){
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){
            @Override
            public void onPageScrolled(int position,float offset,int px){
            }
            @Override
            public void onPageSelected(int position){
                // Only page 0 closes the screen, and reselecting page 1 does nothing.
                if(position==0) {
                    LockScreenActivity.this.finish();
                    // Passing 0 for both animations removes the exit transition, so the screen
                    // disappears at the point the swipe ends.
                    overridePendingTransition(0, 0);
                }
            }
            @Override
            public void onPageScrollStateChanged(int state){
            }
        });
    }

    @Override
    public void onBackPressed() {

    }
}
