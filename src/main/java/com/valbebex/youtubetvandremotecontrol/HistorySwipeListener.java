/*
 * Turns gestures on the history ListView into actions on one entry. Every ACTION_DOWN puts the row
 * under the finger into the activity's selectedIndex[0] and selectedResult. The
 * SwipeGestureListener base then decides whether a swipe happened and calls onSwipeLeft or
 * onSwipeRight. Both handlers work on that selection, so the touch-down must be seen before the
 * swipe callback. The list passed in is the same ArrayList the delete listener edits and saves.
 */
package com.valbebex.youtubetvandremotecontrol;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.valbebex.youtubetvandremotecontrol.bean.SearchResult;

import java.util.ArrayList;

import unnamed.SwipeGestureListener;

/**
 * Swipes on the history list: the touched row becomes the selected one; a left swipe asks to
 * delete it from the history (HistoryDeleteConfirmListener / HistoryDeleteCancelListener), a
 * right swipe saves it in a new playlist (NewPlaylistSaveListener).
 */
class HistorySwipeListener extends SwipeGestureListener {
	HistorySwipeListener( RemoteControlActivity activity , Context context , ArrayList<SearchResult> list ) {
		super(context);
		this.activity = activity;
		this.list = list;
	}
	final RemoteControlActivity activity;
	final ArrayList<SearchResult> list;
	@Override
	public boolean onTouch( View view , MotionEvent event ) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// pointToPosition gives INVALID_POSITION between or below rows. That case, and
			// positions past the list's end, keep the previous selection.
			int position = ((ListView) view).pointToPosition((int) event.getX(), (int) event.getY());
			if (position != ListView.INVALID_POSITION && position < list.size()) {
				activity.selectedIndex[0] = position;
				activity.selectedResult = list.get(position);
			}
		}
		// The list still gets the touch, so taps and long presses keep working; a recognised swipe
		// reaches it as a cancel, so it is not also a tap.
		if (super.onTouch(view, event) && event.getAction() == MotionEvent.ACTION_UP) {
			event.setAction(MotionEvent.ACTION_CANCEL);
		}
		return false;
	}
	@Override
	public void onSwipeLeft() {
		// The index is checked as well as the result, since a delete can shrink the list below an
		// index stored earlier.
		if (activity.selectedResult == null || activity.selectedIndex[0] >= list.size())
			return;
		new AlertDialog.Builder(activity)
				.setTitle("Delete")
				.setMessage("Delete \"" + list.get(activity.selectedIndex[0]).getTitle() + "\" from the history?")
				.setPositiveButton("YES", new HistoryDeleteConfirmListener(this))
				.setNegativeButton("NO", new HistoryDeleteCancelListener(this))
				.show();
	}
	@Override
	public void onSwipeRight() {
		if (activity.selectedResult == null)
			return;
		final Dialog dialog = new Dialog(activity);
		dialog.setContentView(R.layout.playlist_dialog);
		dialog.setTitle("New playlist");
		// Save gets the dialog and its text field so it can read the name and then close the
		// dialog after its inserts.
		dialog.findViewById(R.id.save_btn).setOnClickListener(
				new NewPlaylistSaveListener(this, (EditText) dialog.findViewById(R.id.edittext), dialog));
		dialog.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
