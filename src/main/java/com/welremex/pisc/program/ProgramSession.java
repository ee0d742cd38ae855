/*
 * Shows one session, chosen by id from the launching intent: its parent event's date, its name and
 * description, a votes icon and a list of its elements. The session is taken from
 * PISC.getData().sessions_array. ElementAdapter lists the elements, passing each name through
 * PISCHelper.formatElementName and rendering the result as HTML. The icon state comes from
 * PISCHelper.areVotesOpen and then areVotesClosed; when neither holds, the icon is hidden. Back
 * navigation, from the toolbar or the system key, slides the screen out to the right.
 */
package com.welremex.pisc.program;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welremex.pisc.PISCActivity;
import com.welremex.pisc.R;
import com.welremex.pisc.beans.Element;
import com.welremex.pisc.beans.PISC;
import com.welremex.pisc.beans.Session;
import com.welremex.pisc.data.PISCData;
import com.welremex.pisc.helper.PISCHelper;

public class ProgramSession extends PISCActivity {
	
	private Session session;
	private ListView lv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_program_session);
		
		Toolbar abTools = (Toolbar)findViewById(R.id.action_bar);
		abTools.findViewById(R.id.ib_ab_btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Calls the inherited onBackPressed so the slide-out transition below runs only
				// once.
				ProgramSession.super.onBackPressed();
				overridePendingTransition(R.anim.left_in, R.anim.right_out);
			}
		});
        
        int id = getIntent().getIntExtra(PISCData.sessionIntentKey, -1);
        // The id is used as a key into sessions_array; a missing extra leaves it at -1.
        session = PISC.getData().sessions_array.get(id);
        
        ((TextView)findViewById(R.id.tv_program_event_title_date)).setText(" " + session.parent.date);
        ((TextView)findViewById(R.id.tv_program_session_name)).setText(session.name);
        ((TextView)findViewById(R.id.tv_program_session_descr)).setText(session.descr);
        
        ImageView ivRight = (ImageView)findViewById(R.id.iv_program_session_right_img);
        // Open is tested before closed, so the open icon is chosen whenever areVotesOpen is true,
        // whatever areVotesClosed would return.
        if (PISCHelper.areVotesOpen(session)) {
			ivRight.setVisibility(View.VISIBLE);
			ivRight.setImageResource(R.drawable.ic_votes_open);
		} else if (PISCHelper.areVotesClosed(session)) {
			ivRight.setVisibility(View.VISIBLE);
			ivRight.setImageResource(R.drawable.ic_votes_close);
		} else {
			ivRight.setVisibility(View.GONE);
		}
        
        lv = (ListView)findViewById(R.id.lv_session);
        lv.setAdapter(new ElementAdapter());
        
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}
	
	/** ADAPTOR **/
	
	private class ElementAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return session.elements.size();
		}

		@Override
		public Element getItem(int position) {
			return session.elements.getPosition(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(ProgramSession.this);
			Element element = getItem(position);

			// Rows are reused without a holder, so both TextViews are looked up again on every
			// call.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_program_element, parent, false);
			}
			((TextView)convertView.findViewById(R.id.tv_program_element_name)).setText(Html.fromHtml(PISCHelper.formatElementName(element.name)));
			((TextView)convertView.findViewById(R.id.tv_program_element_descr)).setText(element.descr);
			
			return convertView;
		}
	}
}
