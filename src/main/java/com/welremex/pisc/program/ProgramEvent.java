/*
 * Shows the sessions of one event, chosen by id from the launching intent, and decides for each
 * session what a tap does. A session with elements and no questions opens ProgramSession. A
 * session with elements and questions does one of two things: if PISCHelper.areVotesOpen is true,
 * it returns to the caller with eventToVotesResultCode and the session id; otherwise it shows a
 * "Votes are closed" dialog. The adapter applies the same tests to pick each row's arrow or votes
 * icon, so row icons and tap behaviour stay in step. Back navigation, from the toolbar button or
 * the system key, plays the slide-out transition.
 */
package com.welremex.pisc.program;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welremex.pisc.PISCActivity;
import com.welremex.pisc.R;
import com.welremex.pisc.beans.Event;
import com.welremex.pisc.beans.PISC;
import com.welremex.pisc.beans.Session;
import com.welremex.pisc.data.PISCData;
import com.welremex.pisc.helper.PISCHelper;

public class ProgramEvent extends PISCActivity implements AdapterView.OnItemClickListener {
	
	private Event event;
	private ListView lv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_program_event);
		
		Toolbar abTools = (Toolbar)findViewById(R.id.action_bar);
		abTools.findViewById(R.id.ib_ab_btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Calls the inherited onBackPressed directly, so the transition below is not
				// applied a second time through this class's override.
				ProgramEvent.super.onBackPressed();
				overridePendingTransition(R.anim.left_in, R.anim.right_out);
			}
		});
        
        // The result is -1 when the extra is missing; the lookup below resolves whatever id
        // arrives.
        int eventId = getIntent().getIntExtra(PISCData.programIntentKey, -1);
        event = PISC.getData().events.getId(eventId);
        
		((TextView)findViewById(R.id.tv_program_event_title_date)).setText(" " + event.date);
        
        lv = (ListView)findViewById(R.id.lv_program_event);
        lv.setAdapter(new ProgramEventAdapter());
        lv.setOnItemClickListener(this);
        
        // Slides this screen in from the right; both back paths use the reverse pair.
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes event.sessions directly, in the same order the adapter shows them.
		Session selected = event.sessions.get(position);
		
		// Sessions with no elements match neither branch and ignore taps.
		if (selected.elements.size() > 0 && selected.questions == 0) {
			Intent i = new Intent(this, ProgramSession.class);
			i.putExtra(PISCData.sessionIntentKey, selected.id);
			startActivity(i);
		} else if (selected.elements.size() > 0 && selected.questions > 0) {
			if (PISCHelper.areVotesOpen(selected)) {
				Intent data = new Intent();
				data.putExtra(PISCData.votesIntentKey, selected.id);
				// Hands the session id back to the activity that started this one; since Program
				// launched it through the host activity's startActivityForResult, that activity
				// receives the result.
				setResult(PISCData.eventToVotesResultCode, data);
				finish();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Votes are closed !");
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				AlertDialog dialog = builder.create();
				dialog.show();
			}
		}
	}
	
	/** ADAPTOR **/
	
	private class ProgramEventAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return event.sessions.size();
		}

		@Override
		public Session getItem(int position) {
			return event.sessions.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are unused; each row returns 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(ProgramEvent.this);
			Session session = getItem(position);

			Holder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_program_session, parent, false);
				holder = new Holder();
				holder.tvName = (TextView)convertView.findViewById(R.id.tv_program_session_name);
				holder.tvDescr = (TextView)convertView.findViewById(R.id.tv_program_session_descr);
				holder.ivRight = (ImageView)convertView.findViewById(R.id.iv_program_session_right_img);
				convertView.setTag(holder);
			} else {
				holder = (Holder)convertView.getTag();
			}
			
			holder.tvDescr.setText(session.descr);
			// A named session gets a white row with blue description text, and an unnamed one gets
			// a blue row with white text and a hidden name. Both branches set visibility, text and
			// colours because recycled rows keep the previous row's settings.
			if (!session.name.equals("")) {
				holder.tvName.setVisibility(View.VISIBLE);
				holder.tvName.setText(session.name);
				holder.tvDescr.setTextColor(getResources().getColor(R.color.pisc_light_blue));
				convertView.setBackgroundColor(Color.WHITE);
			} else {
				holder.tvName.setVisibility(View.GONE);
				holder.tvName.setText("");
				holder.tvDescr.setTextColor(Color.WHITE);
				convertView.setBackgroundResource(R.color.pisc_light_blue);
			}
			
			// Arrow / Votes
			if (session.elements.size() > 0 && session.questions == 0) {
				holder.ivRight.setVisibility(View.VISIBLE);
				holder.ivRight.setImageResource(R.drawable.ic_arrow_list);
			} else if (session.elements.size() > 0 && session.questions > 0) {
				if (PISCHelper.areVotesOpen(session)) {
					holder.ivRight.setVisibility(View.VISIBLE);
					holder.ivRight.setImageResource(R.drawable.ic_votes_open);
				} else {
					holder.ivRight.setVisibility(View.VISIBLE);
					holder.ivRight.setImageResource(R.drawable.ic_votes_close);
				}
			} else {
				// Sessions without elements show no icon, matching onItemClick, where tapping them
				// does nothing.
				holder.ivRight.setVisibility(View.GONE);
			}
			
			return convertView;
		}
		
		/** HOLDER **/
		
		class Holder {
			TextView tvName;
			TextView tvDescr;
			ImageView ivRight;
		}
		
	}
}
