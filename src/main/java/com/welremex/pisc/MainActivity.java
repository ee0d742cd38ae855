/*
 * Hosts the app's section screens in one content frame, switches between them from a slide-down
 * menu, and keeps shared data fresh while the screen is in the foreground. onClick maps each menu
 * row to a state constant. changeFragment then detaches the current fragment and adds or
 * reattaches the one tagged for the new state, picking the animation direction by comparing state
 * numbers. A background thread wakes every refresh delay and, only while refreshing is set between
 * onResume and onPause, posts refresh to the UI thread. refresh downloads XML, replaces the global
 * data, then tells the visible Home, Votes or Program fragment to update.
 */
package com.welremex.pisc;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import com.welremex.pisc.beans.Data;
import com.welremex.pisc.beans.PISC;
import com.welremex.pisc.data.PISCData;
import com.welremex.pisc.faculty.Faculty;
import com.welremex.pisc.helper.PISCClient;
import com.welremex.pisc.helper.PISCHelper;
import com.welremex.pisc.home.Home;
import com.welremex.pisc.informations.Informations;
import com.welremex.pisc.news.News;
import com.welremex.pisc.program.Program;
import com.welremex.pisc.sponsors.Sponsors;
import com.welremex.pisc.sponsors.SponsorsMap;
import com.welremex.pisc.votes.Votes;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MainActivity extends PISCActivity implements View.OnClickListener
{

	/**
	 * Toolbar whose logo and right-hand button setToolbarStyle shows or hides per state.
	 */
	private Toolbar	toolbar;
	/**
	 * Slide-down menu layout; its visibility decides whether the menu button opens or closes it.
	 */
	private ViewGroup	menu;
	/**
	 * Fragment attached in the content frame; changeFragment detaches it before attaching the
	 * next, and refresh checks its type to decide which screen to update.
	 */
	private Fragment	currentFrag;
	private FragmentManager	manager;
	/**
	 * True for two seconds after a first back press, so a second press in that window exits.
	 */
	private boolean	doubleBackToExitPressedOnce;
	// current App State
	private int	currentState;

	/**
	 * Started once in onCreate and runs until alive is cleared.
	 */
	private Thread	refreshThread;
	/**
	 * Volatile because the UI thread writes it in onResume/onPause while the refresh thread reads
	 * it.
	 */
	private volatile boolean	refreshing	= false;
	/**
	 * Cleared in onDestroy to end the refresh loop; volatile for the same cross-thread reason.
	 */
	private volatile boolean	alive		= true;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// get Manager
		manager = getSupportFragmentManager();
		
		// toolbar settings
		toolbar = (Toolbar) findViewById(R.id.action_bar);
		// Both toolbar buttons are handled by onClick, distinguished by view id.
		toolbar.findViewById(R.id.ib_ab_btn_menu).setOnClickListener(this);
		toolbar.findViewById(R.id.ib_ab_btn_right).setOnClickListener(this);
		setSupportActionBar(toolbar);
		
		// menu listeners
		findViewById(R.id.ll_menu_home).setOnClickListener(this);
		// Every menu row shares onClick, which switches on the row id.
		findViewById(R.id.ll_menu_votes).setOnClickListener(this);
		findViewById(R.id.ll_menu_program).setOnClickListener(this);
		findViewById(R.id.ll_menu_faculty).setOnClickListener(this);
		findViewById(R.id.ll_menu_news).setOnClickListener(this);
		findViewById(R.id.ll_menu_sponsors).setOnClickListener(this);
		findViewById(R.id.ll_menu_informations).setOnClickListener(this);
		
		// menu layout
		menu = (ViewGroup) findViewById(R.id.ll_menu);

		// set home state and change fragment (with no out animation, so -1)
		currentState = PISCData.homeState;
		// after a rotation the restored section is still attached: changeFragment detaches it
		currentFrag = manager.findFragmentById(R.id.content_frame);
		// With currentState at home, this adds a new Home fragment, or reattaches the Home
		// instance the manager already holds under its tag.
		changeFragment(-1);
		
		// periodically refresh data while the activity is in foreground
		refreshThread = new Thread()
		{
			@Override
			public void run()
			{
				while (alive)
				{
					try
					{
						// The delay is read from the current data on each pass, so a refresh that
						// replaces the data can change the interval.
						sleep(PISC.getData().refresh_delay);
					} catch (InterruptedException e)
					{
						e.printStackTrace();
					}
					// Checked after each sleep, so while paused the thread keeps looping but posts
					// nothing.
					if (refreshing)
					{
						// refresh touches fragments and starts network callbacks that update
						// views, so it is posted to the UI thread.
						runOnUiThread(new Runnable()
						{

							@Override
							public void run()
							{
								refresh();
							}
						});
					}
				}
			}

		};
		refreshThread.start();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		refreshing = true;
	}
	
	@Override
	public void onPause()
	{
		refreshing = false;
		super.onPause();
	}
	
	@Override
	public void onDestroy()
	{
		// The thread exits only after its current sleep ends and it re-checks this flag.
		alive = false;
		super.onDestroy();
	}

	@Override
	public void onClick(View v)
	{
		// keep oldstate in memory for animations
		int oldState = currentState;
		// Every section case follows one order: record oldState, hide the menu, set currentState,
		// call changeFragment (which reads both), reset all icons, then mark the chosen one.
		// Tapping the section already shown does nothing and leaves the menu open.
		switch (v.getId())
		{
			// toolbar menu opening/colsing
			case R.id.ib_ab_btn_menu:
				// showMenu makes the menu visible when its slide starts and hideMenu makes it
				// invisible when its slide ends, so visibility tracks the open state.
				if (menu.getVisibility() == View.VISIBLE)
					hideMenu(menu);
				else
					showMenu(menu);
				break;

			// toolbar button - map of sponsors'locations
			case R.id.ib_ab_btn_right:
				// The map is opened only from the sponsors section; setToolbarStyle also hides
				// this button in every other state.
				if (currentState == PISCData.sponsorsState)
				{
					Intent intent = new Intent(this, SponsorsMap.class);
					startActivity(intent);
				}
				break;

			// home menu item
			case R.id.ll_menu_home:
				// Guard so re-selecting the current section does not rebuild the transaction.
				if (currentState != PISCData.homeState)
				{
					// close menu, set state, change frag, cange icon
					hideMenu(menu);
					currentState = PISCData.homeState;
					changeFragment(oldState);
					setImagesMenu();
					((ImageView) findViewById(R.id.iv_menu_home))
							.setImageResource(R.drawable.ic_menu_home_sel);
				}
				break;

			// votes menu item
			case R.id.ll_menu_votes:
				if (currentState != PISCData.votesState)
				{
					hideMenu(menu);
					currentState = PISCData.votesState;
					changeFragment(oldState);
					setImagesMenu();
					((ImageView) findViewById(R.id.iv_menu_votes))
							.setImageResource(R.drawable.ic_menu_votes_selected);
				}
				break;

			// program menu item
			case R.id.ll_menu_program:
				if (currentState != PISCData.programState)
				{
					hideMenu(menu);
					currentState = PISCData.programState;
					changeFragment(oldState);
					setImagesMenu();
					((ImageView) findViewById(R.id.iv_menu_program))
							.setImageResource(R.drawable.ic_menu_program_selected);
				}
				break;
			// faculty menu item
			case R.id.ll_menu_faculty:
				if (currentState != PISCData.facultyState)
				{
					hideMenu(menu);
					currentState = PISCData.facultyState;
					changeFragment(oldState);
					setImagesMenu();
					((ImageView) findViewById(R.id.iv_menu_faculty))
							.setImageResource(R.drawable.ic_menu_faculty_selected);
				}
				break;

			// news menu item
			case R.id.ll_menu_news:
				if (currentState != PISCData.newsState)
				{
					hideMenu(menu);
					currentState = PISCData.newsState;
					changeFragment(oldState);
					setImagesMenu();
					((ImageView) findViewById(R.id.iv_menu_news))
							.setImageResource(R.drawable.ic_menu_news_selected);
				}
				break;

			// sponsors menu item
			case R.id.ll_menu_sponsors:
				if (currentState != PISCData.sponsorsState)
				{
					hideMenu(menu);
					currentState = PISCData.sponsorsState;
					changeFragment(oldState);
					setImagesMenu();
					((ImageView) findViewById(R.id.iv_menu_sponsor))
							.setImageResource(R.drawable.ic_menu_sponsor_selected);
				}
				break;
				
			// informations menu item
			case R.id.ll_menu_informations:
				if (currentState != PISCData.informationsState)
				{
					hideMenu(menu);
					currentState = PISCData.informationsState;
					changeFragment(oldState);
					setImagesMenu();
					((ImageView) findViewById(R.id.iv_menu_info))
							.setImageResource(R.drawable.ic_menu_info_selected);
				}
				break;
		}
	}

	/**
	 * Change fragment according to currentState
	 * 
	 * @param oldState
	 *            //old state of app, use to handle animations accordingly
	 */
	private void changeFragment(int oldState)
	{
		//init fragment transaction
		FragmentTransaction fragmentTransaction = manager.beginTransaction();
		//handle animations - asc or des
		if (oldState != -1)
			handleTransactions(oldState, fragmentTransaction);
		//if we have a frag loaded, dettach it
		if (currentFrag != null)
			fragmentTransaction.detach(currentFrag);
		
		
		//attach new fragment according to index
		switch (currentState)
		{
			// Every case uses the same pattern. The first visit adds a new instance under the
			// section's tag. Later visits reattach the instance the manager kept when it was
			// detached, so each section is created once and reused.
			case PISCData.homeState:
				// A null lookup means the section has not been added yet in this manager.
				if (manager.findFragmentByTag(PISCData.fragTagHome) == null)
				{
					Fragment frag = new Home();
					fragmentTransaction.add(R.id.content_frame,
							frag, PISCData.fragTagHome);
					// Remembered so the next switch can detach it and refresh can notify it.
					currentFrag = frag;
				} else
				{
					// Reattaching a detached fragment rebuilds its view but keeps the same
					// instance.
					fragmentTransaction.attach(manager
							.findFragmentByTag(PISCData.fragTagHome));
					currentFrag = manager.findFragmentByTag(PISCData.fragTagHome);
				}

				break;

			case PISCData.votesState:
				if (manager.findFragmentByTag(PISCData.fragTagVotes) == null)
				{
					Fragment frag = new Votes();
					fragmentTransaction.add(R.id.content_frame, frag, PISCData.fragTagVotes);
					currentFrag = frag;
				} else
				{
					fragmentTransaction.attach(manager
							.findFragmentByTag(PISCData.fragTagVotes));
					currentFrag = manager.findFragmentByTag(PISCData.fragTagVotes);
				}
				break;

			case PISCData.programState:
				if (manager.findFragmentByTag(PISCData.fragTagProgram) == null)
				{
					Fragment frag = new Program();
					fragmentTransaction.add(R.id.content_frame, frag, PISCData.fragTagProgram);
					currentFrag = frag;
				} else
				{
					fragmentTransaction.attach(manager
							.findFragmentByTag(PISCData.fragTagProgram));
					currentFrag = manager.findFragmentByTag(PISCData.fragTagProgram);
				}
				break;
				
			case PISCData.facultyState:
				if (manager.findFragmentByTag(PISCData.fragTagFaculty) == null)
				{
					Fragment frag = new Faculty();
					fragmentTransaction.add(R.id.content_frame, frag, PISCData.fragTagFaculty);
					currentFrag = frag;
				} else
				{
					fragmentTransaction.attach(manager
							.findFragmentByTag(PISCData.fragTagFaculty));
					currentFrag = manager.findFragmentByTag(PISCData.fragTagFaculty);
				}
				break;
				
			case PISCData.newsState:
				if (manager.findFragmentByTag(PISCData.fragTagNews) == null)
				{
					Fragment frag = new News();
					fragmentTransaction.add(R.id.content_frame, frag, PISCData.fragTagNews);
					currentFrag = frag;
				} else
				{
					fragmentTransaction.attach(manager
							.findFragmentByTag(PISCData.fragTagNews));
					currentFrag = manager.findFragmentByTag(PISCData.fragTagNews);
				}
				break;

			case PISCData.sponsorsState:
				if (manager.findFragmentByTag(PISCData.fragTagSponsors) == null)
				{
					Fragment frag = new Sponsors();
					fragmentTransaction.add(R.id.content_frame, frag, PISCData.fragTagSponsors);
					currentFrag = frag;
				} else
				{
					fragmentTransaction.attach(manager
							.findFragmentByTag(PISCData.fragTagSponsors));
					currentFrag = manager.findFragmentByTag(PISCData.fragTagSponsors);
				}
				break;
				
			case PISCData.informationsState:
				if (manager.findFragmentByTag(PISCData.fragTagInformations) == null)
				{
					Fragment frag = new Informations();
					fragmentTransaction.add(R.id.content_frame, frag, PISCData.fragTagInformations);
					currentFrag = frag;
				} else
				{
					fragmentTransaction.attach(manager
							.findFragmentByTag(PISCData.fragTagInformations));
					currentFrag = manager.findFragmentByTag(PISCData.fragTagInformations);
				}
				break;
		}
		// commit changes to fragmentManager.
		fragmentTransaction.commit();
		// change style according to selected menu
		setToolbarStyle();
	}

	/**
	 * Set animation according to the index 
	 * @param oldState	//old state of app
	 */
	private void handleTransactions(int oldState,
			FragmentTransaction ft)
	{
		// A higher new state enters from the bottom, a lower one from the top. For example, moving
		// from a state numbered 1 to one numbered 3 uses bottom_in/top_out; going back uses
		// top_in/bottom_out. Equal states take the second branch.
		if (currentState > oldState)
		{
			ft.setCustomAnimations(R.anim.bottom_in,
					R.anim.top_out);
		} else
		{
			ft.setCustomAnimations(R.anim.top_in,
					R.anim.bottom_out);
		}
	}

	/**
	 * Reset all menu icons to their unselected image
	 */
	private void setImagesMenu()
	{
		((ImageView) findViewById(R.id.iv_menu_home))
				.setImageResource(R.drawable.ic_menu_home);
		((ImageView) findViewById(R.id.iv_menu_votes))
				.setImageResource(R.drawable.ic_menu_votes);
		((ImageView) findViewById(R.id.iv_menu_program))
				.setImageResource(R.drawable.ic_menu_program);
		((ImageView) findViewById(R.id.iv_menu_faculty))
				.setImageResource(R.drawable.ic_menu_faculty);
		((ImageView) findViewById(R.id.iv_menu_news))
			.setImageResource(R.drawable.ic_menu_news);
		((ImageView) findViewById(R.id.iv_menu_sponsor))
				.setImageResource(R.drawable.ic_menu_sponsor);
		((ImageView) findViewById(R.id.iv_menu_info))
		.setImageResource(R.drawable.ic_menu_info);
	}

	/**
	 *  set toolbar style according to a value, called everytime we open a different fragment 
	 *  
	 */
	private void setToolbarStyle()
	{
		if (currentState == PISCData.homeState)
		{
			toolbar.setBackgroundColor(Color.WHITE);
			toolbar.findViewById(R.id.iv_ab_logo).setVisibility(
					View.VISIBLE);
		} else
		{
			toolbar.setBackgroundColor(Color.WHITE);
			toolbar.findViewById(R.id.iv_ab_logo).setVisibility(
					View.VISIBLE);
		}
		// The right-hand button (sponsor map) is visible only in the sponsors state.
		if (currentState == PISCData.sponsorsState)
		{
			toolbar.findViewById(R.id.ib_ab_btn_right)
					.setVisibility(View.VISIBLE);
		}
		else
		{
			toolbar.findViewById(R.id.ib_ab_btn_right)
					.setVisibility(View.GONE);
		}
			
	}

	/**
	 * Show menu
	 * @param menu	//layout to animate
	 */
	private void showMenu(final ViewGroup menu)
	{
		//creating translation animation
		TranslateAnimation anim = new TranslateAnimation(0, 0, -menu.getMeasuredHeight(), 0);
		// 500 ms, matching the mask fade below so both finish together.
		anim.setDuration(500);
		// listener for showing layout
		anim.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
				// The menu is invisible after hideMenu, so it must be shown as the slide starts,
				// from one full measured height above its place.
				menu.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation)

			{
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
			}
		});
		//animate menu
		menu.startAnimation(anim);
		
		//show mask with fadein
		final View menuMask = findViewById(R.id.menu_mask);
		// The mask fades from transparent to 60 % opacity.
		AlphaAnimation alphaAnim = new AlphaAnimation(0, 0.6f);
		alphaAnim.setDuration(500);
		// Keeps the final alpha after the animation ends; otherwise the mask would snap back to
		// its layout alpha.
		alphaAnim.setFillAfter(true);
		alphaAnim.setAnimationListener(new Animation.AnimationListener()
		{
			
			@Override
			public void onAnimationStart(Animation animation)
			{
				// The mask is made visible at start so the fade-in can be seen.
				menuMask.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation)
			{
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation)
			{
				
			}
		});
		//animate alpha
		menuMask.startAnimation(alphaAnim);
		
	}

	/**
	 * Hide menu
	 * @param menu	//layout to animate
	 */
	private void hideMenu(final ViewGroup menu)
	{
		//creating animation
		TranslateAnimation anim = new TranslateAnimation(0, 0, 0, -menu.getMeasuredHeight());
		// The slide runs from the menu's place to one measured height above it.
		anim.setDuration(500);

		//closing layout listener
		anim.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
			}

			@Override
			public void onAnimationRepeat(Animation animation)

			{
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				// Hidden only after the slide ends, so the menu stays visible while it moves out.
				if (menu != null) menu.setVisibility(View.INVISIBLE);
			}
		});
		//animate layout
		menu.startAnimation(anim);
		
		//hide mask with fadeout
		final View menuMask = findViewById(R.id.menu_mask);
		// Reverse of the showMenu fade: 60 % down to transparent.
		AlphaAnimation alphaAnim = new AlphaAnimation(0.6f, 0);
		alphaAnim.setDuration(500);
		// Holds the transparent end state until the view is made invisible below.
		alphaAnim.setFillAfter(true);
		alphaAnim.setAnimationListener(new Animation.AnimationListener()
		{
			
			@Override
			public void onAnimationStart(Animation animation)
			{

			}
			
			@Override
			public void onAnimationRepeat(Animation animation)
			{
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation)
			{
				// Made invisible after the fade so it stops covering the content.
				menuMask.setVisibility(View.INVISIBLE);
			}
		});
		//animate mask
		menuMask.startAnimation(alphaAnim);
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only a result from the activity started with eventRequestCode that returns
		// eventToVotesResultCode switches to votes; every other result is ignored.
		if (requestCode == PISCData.eventRequestCode && resultCode == PISCData.eventToVotesResultCode)
			showVotes();
	}

	/**
	 * Switch to the votes fragment
	 */
	public void showVotes()
	{
		// Unlike the menu path, this neither hides the menu nor checks the current state. If votes
		// is already shown, it detaches and reattaches the same Votes fragment, animated with
		// top_in/bottom_out.
		int oldState = currentState;
		currentState = PISCData.votesState;
		changeFragment(oldState);
		setImagesMenu();
		((ImageView) findViewById(R.id.iv_menu_votes))
				.setImageResource(R.drawable.ic_menu_votes_selected);
	}
	
	
	
	//REFRESH==========================================================================
	private void refresh()
	{
		// Runs on the UI thread; the request is asynchronous and its callbacks update the data and
		// the visible screen.
		Log.i("refresh", "in");
		
		// url
		String url = PISCHelper.formatUrl(PISCData.urlGetData, this);

		// PISCClient issues the GET; the handler below receives the XML body.
		PISCClient.get(url, new AsyncHttpResponseHandler()
		{

			@Override
			public void onSuccess(int statusCode, Header[] header, byte[] response)
			{
				// Extract and parse data from xml file.
				XmlPullParser parser = Xml.newPullParser();
				try
				{
					// Namespace processing is off, so tags are matched by their plain names.
					parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
					// A null encoding lets the pull parser detect the document's encoding itself.
					parser.setInput(new ByteArrayInputStream(response), null);
					// The global data is replaced only after Data finishes parsing; if parsing
					// throws, the previous data stays in place.
					PISC.setData(new Data(parser));
					// Runs after the new data is installed, so it works on the fresh sessions and
					// persons.
					PISCHelper.setSessionsForPersons();
				} catch (XmlPullParserException | IOException e)
				{
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] header, byte[] response, Throwable error)
			{
				// On failure the old data is kept; only the error is logged.
				error.printStackTrace();
			}
			
			@Override
			public void onFinish()
			{
				// onFinish runs after either success or failure, so the visible screen is updated
				// from whatever data is current.
				super.onFinish();
				
				// Only Home, Votes and Program are notified; other sections show new data only
				// when their views are rebuilt.
				if (currentFrag instanceof Home)
				{
					((Home)currentFrag).switchVotesImages(PISCHelper.areVotesOpen(PISC.getData()));
				}
				else if (currentFrag instanceof Votes)
				{
					((Votes)currentFrag).refresh();
				}
				else if (currentFrag instanceof Program)
				{
					((Program)currentFrag).refresh();
				}
				
			}
		});
	}
	
	@Override
	public void onBackPressed()
	{
		// The first press only arms the flag and shows a toast; a second press while it is set
		// finishes the activity.
		if (doubleBackToExitPressedOnce)
		{
			finish();
		}
		else
		{
			this.doubleBackToExitPressedOnce = true;
			Toast.makeText(this, "Press twice to exit", Toast.LENGTH_SHORT).show();
			// The Handler is created on the UI thread, so the flag is cleared there 2000 ms later,
			// disarming the exit.
			new Handler().postDelayed(new Runnable() {
	
				@Override
	         	public void run()
				{
			        doubleBackToExitPressedOnce = false;                       
	       		}
			}, 2000);
		}
	}
}
