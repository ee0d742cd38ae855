/*
 * Lists the voting sessions from the shared data, each with its questions and their choices, and
 * lets the user vote by ticking a choice's checkbox. Each choice row depends on its question's
 * status: a live checkbox while voting is open, an image explaining that voting has closed, or the
 * percentage of voters once results are shown. A tick sends one request to the vote URL, and only
 * a reply of "0" commits it and clears the other choices of that question; any other reply or a
 * failure reverts the box. Only one request may be in flight at a time, guarded by mBroadcasting.
 */
package com.welremex.pisc.votes;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welremex.pisc.R;
import com.welremex.pisc.beans.Choice;
import com.welremex.pisc.beans.Element;
import com.welremex.pisc.beans.PISC;
import com.welremex.pisc.beans.Session;
import com.welremex.pisc.data.PISCData;
import com.welremex.pisc.helper.PISCClient;
import com.welremex.pisc.helper.PISCHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.List;

/**
 * fragment to show votes
 */
public class Votes extends Fragment implements CompoundButton.OnCheckedChangeListener,View.OnClickListener {
    private LinearLayout llContent;
    private ScrollView svSupport;
    private RelativeLayout rlVotes;
    private List<Session> sessions;
    /**
     * True from the moment a vote request is sent until its success or failure handler runs. Ticks
     * made in the meantime are reverted without being sent.
     */
    private boolean mBroadcasting=false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessions= PISCHelper.getVotingSessions(PISC.getData());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.fragment_votes,container,false);
        llContent=(LinearLayout)v.findViewById(R.id.ll_votes_content);
        svSupport=(ScrollView)v.findViewById(R.id.sv_votes);
        rlVotes=(RelativeLayout)v.findViewById(R.id.rl_votes_soon);
        setView();
        return v;
    }
    /**
     * The first resume follows onCreateView, which has already built the view from the sessions
     * read in onCreate, so only later resumes reload and rebuild.
     */
    private boolean onLaunch=true;
    @Override
    public void onResume() {
        super.onResume();
        if(onLaunch)
            onLaunch=false;
        else
            refresh();
    }

    /**
     * Rereads the sessions and redraws everything, since setView empties llContent before
     * inflating.
     */
    public void refresh()
    {
        sessions= PISCHelper.getVotingSessions(PISC.getData());
        setView();
    }
    private void setView()
    {
        // With no voting session, the scroll view is hidden and the placeholder layout is shown in
        // its place.
        if(sessions.size()==0)
        {
            svSupport.setVisibility(View.GONE);
            rlVotes.setVisibility(View.VISIBLE);
        }
        else
        {
            svSupport.setVisibility(View.VISIBLE);
            rlVotes.setVisibility(View.GONE);
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            llContent.removeAllViews();
            for (Session session : sessions) {
                View viewSession = inflater.inflate(R.layout.item_votes_session, llContent, false);
                TextView tvSessionName = (TextView) viewSession.findViewById(R.id.tv_votes_session_name);
                tvSessionName.setText(session.name);
                ((TextView) viewSession.findViewById(R.id.tv_votes_session_descr)).setText(session.descr);
                ImageView ivRight=(ImageView)viewSession.findViewById(R.id.iv_votes_session_right_img);
                // Open sessions get a blinking open icon, and closed ones get a still closed icon
                // with no animation.
                Animation blink=AnimationUtils.loadAnimation(getActivity(),R.anim.blink);
                if(PISCHelper.areVotesOpen(session))
                {
                    ivRight.setImageResource(R.drawable.ic_votes_open);
                    ivRight.startAnimation(blink);
                }
                else
                {
                    ivRight.setImageResource(R.drawable.ic_votes_close);
                    ivRight.setAnimation(null);
                }
                LinearLayout llElement = (LinearLayout) viewSession.findViewById(R.id.ll_votes_session_content);
                List<Element> elements = PISCHelper.getQuestionsElements(session);
                for (Element element : elements) {
                    ViewGroup viewElement = (ViewGroup) inflater.inflate(R.layout.item_votes_element, llContent, false);
                    ((TextView) viewElement.findViewById(R.id.tv_votes_element_question)).setText(element.question);
                    if(element.status==3)
                        viewElement.findViewById(R.id.tv_votes_element_result_title).setVisibility(View.VISIBLE);
                    else
                        viewElement.findViewById(R.id.tv_votes_element_result_title).setVisibility(View.GONE);
                    LinearLayout supportReponses = (LinearLayout) viewElement.findViewById(R.id.ll_votes_element_content);
                    for (Choice choice : element.choices) {
                        View viewChoice = inflater.inflate(R.layout.item_votes_choice, supportReponses, false);
                        TextView tvChoice=((TextView)viewChoice.findViewById(R.id.tv_votes_choice));
                        tvChoice.setText(choice.name);
                        CheckBox cb=(CheckBox) viewChoice.findViewById(R.id.cb_vote);
                        cb.setTag(choice);
                        // The checkbox is stored on the choice so that a later successful vote can
                        // untick the other choices of the same question.
                        choice.checkBox=cb;
                        // The stored vote is applied before case 1 attaches the listener, so
                        // restoring it does not send a vote.
                        cb.setChecked(choice.myVote);
                        TextView tv=(TextView)viewChoice.findViewById(R.id.tv_votes_result);
                        // A status other than 1, 2 or 3 leaves a visible checkbox with no
                        // listener, so ticking it sends nothing.
                        switch(element.status)
                        {
                            case 1: // voting open
                                cb.setOnCheckedChangeListener(this);
                                break;
                            case 2: // voting closed
                                ImageView iv=(ImageView)viewChoice.findViewById(R.id.iv_vote);
                                iv.setVisibility(View.VISIBLE);
                                iv.setOnClickListener(this);
                                cb.setVisibility(View.GONE);
                                break;

                            case 3: // results shown
                                cb.setVisibility(View.GONE);
                                tv.setVisibility(View.VISIBLE);
                                // Share of the question's voters who picked this choice, rounded
                                // to a whole percent: 3 votes out of 8 voters gives 37.5, shown as
                                // "38%".
                                tv.setText(Math.round(100*((float)choice.votes)/element.voters)+"%");
                                break;
                        }
                        supportReponses.addView(viewChoice);
                    }
                    // last element of the session: drop its trailing child view
                    if(llElement.getChildCount()==elements.size()-1)
                        viewElement.removeViewAt(viewElement.getChildCount() - 1);
                    // llElement holds one child per element already added. For 3 elements, the
                    // count reaches 2 only on the third pass, which is when that element loses its
                    // last child before being added.
                    llElement.addView(viewElement);
                }
                llContent.addView(viewSession);
            }
        }
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView,final boolean isChecked) {
        // The online check comes first. Offline, the tick is reverted with an error message and
        // nothing is sent.
        if(PISCHelper.isOnline(getActivity()))
        {
            if (!mBroadcasting) {
                mBroadcasting=true;
                final Choice choice=(Choice)buttonView.getTag();
                String url= PISCHelper.formatUrl(PISCData.urlVote,getActivity());
                url+="&element_id="+String.valueOf(choice.parent.id);
                // Unticking sends 0 as choice_id. On success, myVote then becomes false for every
                // choice of the question.
                url+="&choice_id="+String.valueOf(isChecked?choice.id:0);
                PISCClient.get(url, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        String content=new String(responseBody);
                        // A body of exactly "0" is taken as acceptance. Any other text is shown to
                        // the user as the error.
                        if("0".equals(content))
                        {
                            // Only one choice per question stays selected locally: every sibling
                            // is unticked without firing this listener and marked as not voted.
                            for(Choice otherChoice:choice.parent.choices)
                                if(otherChoice.id!=choice.id)
                                {
                                    if(otherChoice.checkBox!=null)
                                        setCheckedQuietly(otherChoice.checkBox,false);
                                    otherChoice.myVote=false;
                                }
                            choice.myVote=isChecked;
                            mBroadcasting=false;
                        }else
                        {
                            // no dialog once the activity is gone
                            if(getActivity()!=null)
                                new AlertDialog.Builder(getActivity())
                                        .setTitle("Error")
                                        .setMessage(content)
                                        .setNeutralButton("OK", null)
                                        .show();
                            // Reverting quietly keeps the box from firing this listener and
                            // sending the opposite vote.
                            setCheckedQuietly(buttonView,!isChecked);
                            mBroadcasting=false;
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        if(getActivity()!=null)
                            new AlertDialog.Builder(getActivity())
                                    .setTitle("Error")
                                    .setMessage(responseBody!=null?new String(responseBody):String.valueOf(error))
                                    .setNeutralButton("OK", null)
                                    .show();
                        setCheckedQuietly(buttonView,!isChecked);
                        mBroadcasting=false;
                    }

                });
            }
            else // a vote is still on its way: undo this tick without sending it
                setCheckedQuietly(buttonView,!isChecked);
        }
        else
        {
            new AlertDialog.Builder(getActivity())
                    .setTitle("Error")
                    .setMessage(getResources().getString(R.string.error_votes_msg))
                    .setNeutralButton("OK", null)
                    .show();
            // revert without calling this listener again
            setCheckedQuietly(buttonView,!isChecked);
        }
    }

    private void setCheckedQuietly(CompoundButton button,boolean checked)
    {
        // Detaching the listener around setChecked stops the change from calling onCheckedChanged
        // and sending a request. It is reattached so that later ticks by the user still count.
        button.setOnCheckedChangeListener(null);
        button.setChecked(checked);
        button.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        // Reached only from the image shown for questions whose voting is closed.
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.votes_closed_title)
                .setMessage(R.string.votes_closed_msg)
                .setNeutralButton("OK", null)
                .show();
    }
}
