/*
 * Shows the home screen's votes-state image, which opens the votes screen through the hosting
 * MainActivity when tapped. The image and its blink animation are set in two places. onResume
 * reads the current state from PISC.getData() through PISCHelper.areVotesOpen. switchVotesImages
 * lets a caller push a new state directly. Both paths look the image up through getView(), so they
 * need the fragment's view to exist.
 */
package com.welremex.pisc.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.welremex.pisc.MainActivity;
import com.welremex.pisc.R;
import com.welremex.pisc.beans.PISC;
import com.welremex.pisc.helper.PISCHelper;

public class Home extends Fragment {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated with attachToRoot false because the fragment manager attaches the
		// returned view itself.
		View v = inflater.inflate(R.layout.fragment_home, container, false);
		
		ImageView ivVotesState = (ImageView)v.findViewById(R.id.iv_home_votes_state);
		
		ivVotesState.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity) getActivity()).showVotes();
			}
		});
		
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		ImageView ivVotesState = (ImageView)getView().findViewById(R.id.iv_home_votes_state);
		if (PISCHelper.areVotesOpen(PISC.getData())) {
			ivVotesState.setImageResource(R.drawable.votes_open);
			Animation blink = AnimationUtils.loadAnimation(getActivity(), R.anim.blink);
	        ivVotesState.startAnimation(blink);
		} else {
			ivVotesState.setImageResource(R.drawable.votes_closed);
			// Detaches the blink animation set in the open branch, so the closed image is not left
			// carrying it.
			ivVotesState.setAnimation(null);
		}
	}
	
	/**
	 * Draws the same open or closed image as onResume, but from the caller's flag rather than the
	 * stored data. Before onCreateView, or after the view is destroyed, getView() returns null
	 * here.
	 */
	public void switchVotesImages(boolean open) {
		ImageView ivVotesState = (ImageView)getView().findViewById(R.id.iv_home_votes_state);
		if (open) {
			ivVotesState.setImageResource(R.drawable.votes_open);
			Animation blink = AnimationUtils.loadAnimation(getActivity(), R.anim.blink);
	        ivVotesState.startAnimation(blink);
		} else {
			ivVotesState.setImageResource(R.drawable.votes_closed);
			ivVotesState.setAnimation(null);
		}
	}
}
