/*
 * Shows one person's sessions, together with the elements of each session that name that person.
 * onCreate reads the person id from the intent, looks the person up in the shared data, sets the
 * title and then builds the content in setView. Opening uses a right-to-left slide. Both the
 * toolbar back button and system back use the mirrored slide.
 */
package com.welremex.pisc.faculty;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welremex.pisc.PISCActivity;
import com.welremex.pisc.R;
import com.welremex.pisc.beans.Element;
import com.welremex.pisc.beans.PISC;
import com.welremex.pisc.beans.Person;
import com.welremex.pisc.beans.Session;
import com.welremex.pisc.data.PISCData;
import com.welremex.pisc.helper.PISCHelper;

public class FacultyDetail extends PISCActivity {

	private Person person;
	
	private LinearLayout llContent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_faculty_session);
		Toolbar toolbar = (Toolbar) findViewById(R.id.action_bar);
		toolbar.findViewById(R.id.ib_ab_btn_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Calls the superclass directly instead of this class's onBackPressed, then
				// applies the same reverse slide, so both back paths animate the same way.
				FacultyDetail.super.onBackPressed();
				overridePendingTransition(R.anim.left_in, R.anim.right_out);
			}
		});
		
		//get elements
		int id = getIntent().getIntExtra(PISCData.facultyDetailIntentKey, -1);
		// Linear scan by id. The -1 default matches only a person whose id is -1.
		person = PISCHelper.getPersonById(PISC.getData().persons, id);
		
		TextView tvTitle = (TextView) findViewById(R.id.tv_faculty_detail_title);
		tvTitle.setText(String.format(getResources().getString(R.string.faculty_detail_title), person.name));
		llContent = (LinearLayout) findViewById(R.id.ll_faculty_detail_content);
		setView();
		
		// Called after setContentView so the opening slide applies to this activity's entry.
		overridePendingTransition(R.anim.right_in, R.anim.left_out);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}
	
	private void setView() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View viewSession;
		View viewElement;
		TextView tv;
		
		// Clearing first means a repeat call rebuilds the list instead of adding duplicate blocks.
		llContent.removeAllViews();
		
		// Sessions appear in the order of person.sessions, which setSessionsForPersons sorts.
		for (Session session : person.sessions) {
			viewSession = inflater.inflate(R.layout.item_faculty_detail_session, llContent, false);
			((TextView) viewSession.findViewById(R.id.tv_faculty_detail_event_date)).setText(session.parent.date);
			((TextView) viewSession.findViewById(R.id.tv_faculty_detail_session_name)).setText(session.name);
			((TextView) viewSession.findViewById(R.id.tv_faculty_detail_session_descr)).setText(session.descr);
			
			//add all elements linked to person
			for (Element elem : session.elements) {
				// elem.persons holds ids as strings, so the int id is converted first. For
				// example, id 7 is matched against "7".
				if (elem.persons.contains(String.valueOf(person.id))) {
					LinearLayout llElement = (LinearLayout) viewSession.findViewById(R.id.ll_faculty_detail_session_content);
					viewElement = inflater.inflate(R.layout.item_faculty_detail_element, llElement, false);
					tv = ((TextView) viewElement.findViewById(R.id.tv_faculty_detail_element_name));
					// formatElementName returns HTML with the first word wrapped in <strong>, so
					// it is passed through Html.fromHtml.
					tv.setText(Html.fromHtml(PISCHelper.formatElementName(elem.name)));
					tv = ((TextView) viewSession.findViewById(R.id.tv_faculty_detail_session_elem_descr));
					tv.setText(PISCHelper.formatElementDescr(elem.descr));
					// Element rows go into the session block's inner layout, and the block itself
					// is attached to llContent after the element loop.
					llElement.addView(viewElement);
				}
			}
			
			llContent.addView(viewSession);
		}
	}
}
