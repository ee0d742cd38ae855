/*
 * Lists every person in the shared data from PISC.getData(), one row each with avatar, name and
 * country on alternating backgrounds. The list reference is taken in onCreate, and both the
 * adapter and onItemClick index into it, so a row position and a click position always point at
 * the same person. Rows for persons with at least one session show an arrow, and tapping them
 * opens FacultyDetail with the person's id. Other rows ignore taps. person.sessions is the list
 * filled by PISCHelper.setSessionsForPersons.
 */
package com.welremex.pisc.faculty;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.koushikdutta.ion.Ion;
import com.welremex.helper.TextViewHelper;
import com.welremex.pisc.R;
import com.welremex.pisc.beans.PISC;
import com.welremex.pisc.beans.Person;
import com.welremex.pisc.data.PISCData;

import java.util.ArrayList;

public class Faculty extends Fragment implements OnItemClickListener {

	private ListView lv;

	private ArrayList<Person> persons;
	
	/**
	 * Opaque white and a near-white grey in ARGB, used for even and odd rows.
	 */
	private int[] colors = { 0xffffffff, 0xfffafafa };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Holds a reference to the shared list, so the adapter sees the same objects as the rest
		// of the app.
		persons = PISC.getData().persons;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_faculty, container, false);

		lv = (ListView) v.findViewById(R.id.lv_faculty);
		lv.setAdapter(new FacultyAdapter());
		lv.setOnItemClickListener(this);
		
		return v;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list has no header rows, so the clicked position is used directly as an index into
		// persons.
		Person person = persons.get(position);
		if (person.sessions.size() > 0) {
			Intent i = new Intent(getActivity(), FacultyDetail.class);
			// The int id is read back in FacultyDetail with getIntExtra, which defaults to -1.
			i.putExtra(PISCData.facultyDetailIntentKey, person.id);
			startActivity(i);
		}
	}

	private class FacultyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return persons.size();
		}

		@Override
		public Person getItem(int position) {
			return persons.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			Person person = getItem(position);
			Holder holder;

			// Views are recycled. A new row stores a Holder as its tag so later calls skip
			// findViewById, and the marquee is set up only once for each row view.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_faculty, parent, false);
				holder = new Holder();
				holder.ivPerson = (ImageView) convertView.findViewById(R.id.iv_faculty_person);
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_faculty_name);
				holder.tvCountry = (TextView) convertView.findViewById(R.id.tv_faculty_country);
				holder.ivArrow = (ImageView) convertView.findViewById(R.id.iv_faculty_right_img);
				convertView.setTag(holder);
				TextViewHelper.setMarquee(holder.tvName);
			} else {
				holder = (Holder) convertView.getTag();
			}

			// clean
			holder.ivPerson.setImageDrawable(null);
			// fill
			Ion.with(getActivity()).load(person.avatar).intoImageView(holder.ivPerson);
			// The avatar was cleared just before the Ion load, so a recycled row does not show the
			// previous person's picture while the new one loads.
			holder.tvName.setText(person.name);
			holder.tvCountry.setText(person.country);
			//apply alternate colors
			if (position % 2 == 0) {
				// Even positions get white and odd ones grey, so position 3 gets colors[1]. It is
				// set on every call because a recycled view keeps its old background.
				convertView.setBackgroundColor(colors[0]);
			} else {
				convertView.setBackgroundColor(colors[1]);
			}
			// Follows the same rule as onItemClick, so the arrow appears only where a tap will
			// open details.
			if (person.sessions.size() > 0) {
				holder.ivArrow.setVisibility(View.VISIBLE);
			} else {
				holder.ivArrow.setVisibility(View.GONE);
			}

			return convertView;
		}

		class Holder {
			ImageView ivPerson, ivArrow;
			TextView tvName, tvCountry;
		}
	}
}
