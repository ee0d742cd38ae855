/*
 * Lists events from PISC.getData().events in a ListView and opens ProgramEvent for an event that
 * has sessions. The fragment keeps its own reference to the event list. refresh re-reads that list
 * from the shared data and tells the adapter to redraw, and onResume calls refresh on every resume
 * except the first. ProgramEvent is started through the activity's startActivityForResult with
 * PISCData.eventRequestCode, so its result reaches the hosting activity rather than this fragment.
 */
package com.welremex.pisc.program;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welremex.helper.SupaList;
import com.welremex.pisc.R;
import com.welremex.pisc.beans.Event;
import com.welremex.pisc.beans.PISC;
import com.welremex.pisc.data.PISCData;

public class Program extends Fragment implements AdapterView.OnItemClickListener {

	private ListView lvProgram;
	private SupaList<Event> events;
	/**
	 * Stays true until the first onResume, so the initial resume, which directly follows
	 * onCreateView, skips a redundant refresh.
	 */
	private boolean onLaunch = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		events = PISC.getData().events;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_program, container, false);

		lvProgram = (ListView)v.findViewById(R.id.lv_program);
		lvProgram.setAdapter(new ProgramAdapter());
		lvProgram.setOnItemClickListener(this);

		return v;
	}
	 
	@Override
	public void onResume() {
		super.onResume();
		if (onLaunch) {
			onLaunch = false;
		} else {
			refresh();
		}
	}
	
	public void refresh() {
		events = PISC.getData().events;
		((ProgramAdapter)lvProgram.getAdapter()).notifyDataSetChanged();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped position indexes the list through getPosition, the same lookup the adapter's
		// getItem uses, so the row and the event match.
		Event event = events.getPosition(position);
		// Tapping an event with no sessions does nothing.
		if (event.sessions.size() > 0) { 
			Intent i = new Intent(getActivity(), ProgramEvent.class);
			// Only the event id travels in the intent; ProgramEvent looks the event up again in
			// the shared data.
			i.putExtra(PISCData.programIntentKey, event.id);
			getActivity().startActivityForResult(i, PISCData.eventRequestCode);
		}
	}
	
	/** ADAPTOR **/
	
	private class ProgramAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return events.size();
		}

		@Override
		public Event getItem(int position) {
			return events.getPosition(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are not used; every row reports 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			Event event = getItem(position);

			Holder holder;
			// Rows are recycled. A new row caches its three TextViews in a Holder stored as its
			// tag, and a reused row takes them back from that tag instead of searching again.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_program_event, parent, false);
				holder = new Holder();
				holder.tvDate = (TextView)convertView.findViewById(R.id.tv_program_event_date);
				holder.tvName = (TextView)convertView.findViewById(R.id.tv_program_event_name);
				holder.tvChairman = (TextView)convertView.findViewById(R.id.tv_program_event_chairman);
				convertView.setTag(holder);
			} else {
				holder = (Holder)convertView.getTag();
			}
			
			holder.tvDate.setText(event.date);
			holder.tvName.setText(event.name);
			// The chairman line is filled from the event's location field.
			holder.tvChairman.setText("Chairman : " + event.location);
			
			return convertView;
		}
		
		/** HOLDER **/
		
		class Holder {
			TextView tvDate;
			TextView tvName;
			TextView tvChairman;
		}
		
	}
}
