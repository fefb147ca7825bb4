/*
 * Supplies a page that only inflates the fragment_transparent layout and binds no views, listeners
 * or state; the public no-argument constructor lets the framework re-create the fragment after a
 * configuration change or process restart.
 */
package com.zalvato.superfastcharger.activity.lockscreen;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvato.superfastcharger.R;

public class TransparentFragment extends Fragment {


    public TransparentFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_transparent, container, false);


        return view;
    }

}
