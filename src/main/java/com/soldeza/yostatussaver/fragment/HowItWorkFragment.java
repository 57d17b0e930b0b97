/*
 * Shows the how-it-works screen and wires its email view so a tap opens a feedback email through
 * FeedbackClickListener.
 */
package com.soldeza.yostatussaver.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.soldeza.yostatussaver.R;

public class HowItWorkFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frag_frag_how_it_work, container, false);
        // The listener keeps this fragment to read string resources and to start the email
        // activity.
        view.findViewById(R.id.tvEmail).setOnClickListener(new FeedbackClickListener(this));
        return view;
    }
}
