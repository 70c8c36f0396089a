/*
 * Plays one bundled audio track and scrolls a list of lyric verses in step with it, highlighting
 * the verse that matches the current playback second. onCreate loads two parallel arrays of
 * English and Hindi verses. It also builds the player, the custom adapter and the list, and
 * registers a call-state listener that pauses playback. The play listener starts a runnable on the
 * shared handler; once a second it updates the time labels and seek bar and maps the playback
 * second to a list row. The stop, language and back-key handlers share the same mediaPlayer,
 * listView and flag fields, and onDestroy stops the runnable, the call listener and the player.
 */
package org.alraro.ramrakshastotra;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Every listener below is created as a field initialiser, before onCreate runs, so each one reads
 * mediaPlayer, listView and the buttons only when it fires; those fields must be assigned in
 * onCreate before any click or call event can arrive.
 */
@SuppressLint("ClickableViewAccessibility") public class MainActivity extends Activity
{	
	/*
	 * Declaration and Initialization of Variables
	 */
	
	final int	MY_COLOR = Color.rgb(54, 70, 0);								// Highlight colour for the current verse and the dividers
	/**
	 * Shared by the play, stop, touch, call-state, back-key and progress code; the stop listener
	 * releases it and puts a fresh instance here, so every user reads the field rather than
	 * keeping its own reference.
	 */
	MediaPlayer	mediaPlayer = null;
	SeekBar seek_bar;
	TextView	tv_elapsedTime, tv_remainingTime;									// Text Views for MP3 player
	Button	btn_play, btn_translate, btn_stop;
	ListView	listView;
	boolean	lang = true;														// Flag when True will display English text and when False will display Hindi text
	/**
	 * Read by the adapter's getView as each row is drawn, so it must be set before a new adapter
	 * is attached; it is only ever assigned the literals English and Hindi, which matters because
	 * getView compares it with ==.
	 */
	String	FontFlag = "English";
	Typeface	tf;			// used in arrayAdapter to set Typeface
    /**
     * Loaded from assets in onCreate next to tf; getView applies only tf to rows.
     */
    Typeface tf1;
	/**
	 * The adapter currently attached to listView; replaced with a new instance whenever the
	 * language changes.
	 */
	ArrayAdapter dataAdapter = null;
	String[]	LyricsE; 						// English Lyrics
	String[]	LyricsH; 						// Hindi Lyrics
    /**
     * Created with the activity on the main thread, so the progress runnable it repeats runs on
     * the UI thread and may touch views; onDestroy and the back dialog clear all of its pending
     * callbacks.
     */
    final Handler handler = new Handler();
    AlertDialog.Builder alertDialogBuilder = null;
    Dialog mDialog;
    /**
     * Kept in a field so onDestroy can unregister the same instance that onCreate registered.
     */
    PhoneStateListener phoneStateListener;
    
    /*
     * onCreate Function - Sets up the lyrics, the player controls, the list and the ad
     */

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since window features cannot be requested once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
	
		/*
		 * English Lyrics
		 */
		
		LyricsE = new String[] { 
				getResources().getString(R.string.V1E),
				getResources().getString(R.string.V2E),
				getResources().getString(R.string.V3E),
				getResources().getString(R.string.V4E),
				getResources().getString(R.string.V5E),
				getResources().getString(R.string.V6E),
				getResources().getString(R.string.V7E),
				getResources().getString(R.string.V8E),
				getResources().getString(R.string.V9E),
				getResources().getString(R.string.V10E),
				getResources().getString(R.string.V11E),
				getResources().getString(R.string.V12E),
				getResources().getString(R.string.V13E),
				getResources().getString(R.string.V14E),
				getResources().getString(R.string.V15E),
				getResources().getString(R.string.V16E),
				getResources().getString(R.string.V17E),
				getResources().getString(R.string.V18E),
				getResources().getString(R.string.V19E),
				getResources().getString(R.string.V20E),
				getResources().getString(R.string.V21E),
				getResources().getString(R.string.V22E),
				getResources().getString(R.string.V23E),
				getResources().getString(R.string.V24E),
				getResources().getString(R.string.V25E),
				getResources().getString(R.string.V26E),
				getResources().getString(R.string.V27E),
				getResources().getString(R.string.V28E),
				getResources().getString(R.string.V29E),
				getResources().getString(R.string.V30E),
				getResources().getString(R.string.V31E),
				getResources().getString(R.string.V32E),
				getResources().getString(R.string.V33E),
				getResources().getString(R.string.V34E),
				getResources().getString(R.string.missingE), 
				getResources().getString(R.string.V35E),
				getResources().getString(R.string.V36E),
				getResources().getString(R.string.V37E),
				getResources().getString(R.string.V38E),
				getResources().getString(R.string.V39E),
				getResources().getString(R.string.V40E),
  				"", "", "", "", "", "", "", ""
		};
		/*
		 * Hindi Lyrics
		 */
		
		LyricsH = new String[] { 
				getResources().getString(R.string.V1H),
				getResources().getString(R.string.V2H),
				getResources().getString(R.string.V3H),
				getResources().getString(R.string.V4H),
				getResources().getString(R.string.V5H),
				getResources().getString(R.string.V6H),
				getResources().getString(R.string.V7H),
				getResources().getString(R.string.V8H),
				getResources().getString(R.string.V9H),
				getResources().getString(R.string.V10H),
				getResources().getString(R.string.V11H),
				getResources().getString(R.string.V12H),
				getResources().getString(R.string.V13H),
				getResources().getString(R.string.V14H),
				getResources().getString(R.string.V15H),
				getResources().getString(R.string.V16H),
				getResources().getString(R.string.V17H),
				getResources().getString(R.string.V18H),
				getResources().getString(R.string.V19H),
				getResources().getString(R.string.V20H),
				getResources().getString(R.string.V21H),
				getResources().getString(R.string.V22H),
				getResources().getString(R.string.V23H),
				getResources().getString(R.string.V24H),
				getResources().getString(R.string.V25H),
				getResources().getString(R.string.V26H),
				getResources().getString(R.string.V27H),
				getResources().getString(R.string.V28H),
				getResources().getString(R.string.V29H),
				getResources().getString(R.string.V30H),
				getResources().getString(R.string.V31H),
				getResources().getString(R.string.V32H),
				getResources().getString(R.string.V33H),
				getResources().getString(R.string.V34H),
				getResources().getString(R.string.missingH), 
				getResources().getString(R.string.V35H),
				getResources().getString(R.string.V36H),
				getResources().getString(R.string.V37H),
				getResources().getString(R.string.V38H),
				getResources().getString(R.string.V39H),
				getResources().getString(R.string.V40H),
				"", "", "", "", "", "", "", ""
		};
		// Both arrays hold the same 49 entries: 41 verse strings, then 8 empty rows. The extra
		// missing string sits at index 34, so the verses after V34 are one index higher. The row
		// index chosen in the progress runnable indexes whichever array is shown, so the two
		// arrays must stay aligned with each other and with those time ranges.
		final String	FONT_Hindi = "fonts/DroidSansDevanagari-Regular.ttf";
		// Used by getView for every row while Hindi is shown; if the asset cannot be loaded,
		// createFromAsset throws and onCreate fails.
		tf = Typeface.createFromAsset(getAssets(), FONT_Hindi);
        final String	FONT_AnmolHindi = "fonts/AnmolHindi.ttf";
        tf1 = Typeface.createFromAsset(this.getAssets(), FONT_AnmolHindi);

		
		/*
		 * To initialize create mediaPlayer
		 */
		mediaPlayer = MediaPlayer.create(this, R.raw.stair);
		
		/*
		 * MP3 player Buttons and Action Listeners
		 */
		
		btn_play				= (Button) findViewById(R.id.btn_play);
		btn_translate			= (Button) findViewById(R.id.btn_translate);
		btn_stop				= (Button) findViewById(R.id.btn_stop);
	    // The stop listener releases and recreates mediaPlayer, so it depends on the player
	    // created just above.
	    btn_stop.setOnClickListener(stop);
		btn_translate.setOnClickListener(Lang);
		btn_play.setOnClickListener(on);
		tv_elapsedTime			= (TextView) findViewById(R.id.tv_elapsedTime);
		tv_remainingTime		= (TextView) findViewById(R.id.tv_remainingTime);
		
		// The seek bar gets its maximum and change listener only when play is pressed; until then
		// it has no link to the player.
		seek_bar = (SeekBar) findViewById(R.id.seekBar1);
		listView = (ListView)findViewById(R.id.listView1);
		
		/*
		 * If the text is English, setAdapter to LyricsE
		 */
		
		if(lang == true)
		{
			// lang starts true and nothing before this point changes it, so onCreate shows the
			// English lyrics first and sets FontFlag to match.
			dataAdapter = new arrayAdapter(this,LyricsE);	// To load LyricsE
			listView.setAdapter(dataAdapter);
			FontFlag = "English";
		}
		
		/*
		 * If the text is Hindi, setAdapter to LyricsH
		 */
		
		if(lang == false)
		{
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.list, R.id.tv_para, LyricsH);					
			listView.setAdapter(adapter);
			dataAdapter = new arrayAdapter(this,LyricsH);	// To load LyricsH
			listView.setAdapter(dataAdapter);
			FontFlag = "Hindi";
		}
  
		// Line Separator
		
		listView.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[] {0, MY_COLOR, 0})); 
	    // The gradient runs from colour 0, which is fully transparent, through MY_COLOR and back
	    // to 0, so each one-pixel divider fades out at both ends; the language listener repeats
	    // these settings after swapping adapters.
	    listView.setDividerHeight(1);
	    
	    // Background
	    /*
	     * Transparent selector, so touched rows are not highlighted.
	     */
	    listView.setSelector(new ColorDrawable(Color.TRANSPARENT));	    
	  	  
	    // Consume move events so the list cannot be scrolled by hand
	    listView.setOnTouchListener(new View.OnTouchListener()
			{
	    		// Returning true marks the event as handled so the ListView never sees it;
	    		// returning false lets taps and other non-move events reach the list.
	    		public boolean onTouch(View v, MotionEvent event) 
				{
		                if(event.getAction() == MotionEvent.ACTION_MOVE)
		                {
		                	// The test is true whether or not the player is playing, so every move
		                	// event is consumed in any playback state.
		                	if(mediaPlayer.isPlaying() || !mediaPlayer.isPlaying())
		                	{
		                		return true;
			                }else{
			                	return false;
			                     }                	
				   	    }
			return false;
	         }
	    }); 
	    
	    // Phone call Pause
	    phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                    // Ringing and off-hook both pause the player, which keeps its position for
                    // later.
                    if (state == TelephonyManager.CALL_STATE_RINGING) {
                          mediaPlayer.pause();
                    } else if(state == TelephonyManager.CALL_STATE_IDLE)
                    {
                                    // When the call ends, the player seeks to the position it
                                    // already holds, which keeps the paused place; start is not
                                    // called, so playback resumes only when the user presses play.
                                    int position = mediaPlayer.getCurrentPosition();
                                    mediaPlayer.seekTo(position);
                    } else if(state == TelephonyManager.CALL_STATE_OFFHOOK) {
                              mediaPlayer.pause();
                    }
                    super.onCallStateChanged(state, incomingNumber);
             }
    };
    // Registering with LISTEN_CALL_STATE sends call events to the listener above until onDestroy
    // registers it again with LISTEN_NONE; if no telephony service is returned, both steps are
    // skipped and calls do not pause playback.
    TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
    if(mgr != null) {
             mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
      }  
     
	    
        // Loads a banner ad into the view from the layout using a default request, as the last
        // step of onCreate.
        AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
    
}
 
	/*
	
	 * Play Button listener - This on button click event is executed when play button is clicked
	 */
	
	private View.OnClickListener on = new View.OnClickListener()
	{
		// start is the seek target of the second branch below, and flag, which nothing in this
		// class changes, gates that branch.
		int start = 0;	
		boolean flag = true;
		
		// Toggles playback: a playing player is paused; otherwise it is started, and the seek bar
		// maximum, its listener and the progress loop are set up again.
		public void onClick(View v)
		{
			/*
			 * If the media player is playing then pause the media player
			 */
			if(mediaPlayer.isPlaying())
			{
				// Pausing keeps the position, so the next press resumes from the same place; the
				// progress runnable keeps running and keeps showing that paused position.
				mediaPlayer.pause();
				btn_play.setBackgroundResource(R.drawable.ic_play);
				listView.refreshDrawableState();
	    		listView.invalidate();
			}
			
			/*
			 * Seek to the start position; not reached while flag stays true
			 */
			else if(flag == false && !mediaPlayer.isPlaying())
			{
				mediaPlayer.seekTo(start);
				btn_play.setBackgroundResource(R.drawable.ic_pause);
				System.out.println("in flag and !playing");
			}
			
			/*
			 * Otherwise start the media player, set up the seek bar and the progress updates
			 */
			else
			{
				btn_play.setBackgroundResource(R.drawable.ic_pause);
				System.out.println("Normal execution");

				// The seek bar maximum is the duration in milliseconds, so seek bar progress and
				// player position share the same unit.
				mediaPlayer.start();
                seek_bar.setMax(mediaPlayer.getDuration());
				seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // fromUser filters out the setProgress calls the runnable makes each
                        // second, so only a drag by the user seeks the player; progress is already
                        // in milliseconds, e.g. dragging to 60000 seeks to one minute.
                        if (mediaPlayer != null && fromUser)
                        {
                            mediaPlayer.seekTo(progress);
                            listView.refreshDrawableState();
                            listView.invalidate();
                        }
                    }
                });
                // post runs the body once on the main thread, and the postDelayed at its end
                // reschedules the same runnable every 1000 ms until the handler's callbacks are
                // removed in onDestroy or the back dialog.
                handler.post(new Runnable() {
                    @SuppressLint("NewApi")
					public void run() {
                    	setProgressText();
                        seek_bar.setProgress(mediaPlayer.getCurrentPosition());
                        
                        // Integer division by 1000 turns the position into whole seconds, and each
                        // half-open range picks the list row to scroll to the top, e.g. 60000 ms
                        // gives 60, which falls in 54 to 67 and selects row 2.
                        if((mediaPlayer.getCurrentPosition() / 1000) >= 0 && (mediaPlayer.getCurrentPosition() / 1000) < 20)
                        {
                        	listView.setSelection(0);                	
                        }else if((mediaPlayer.getCurrentPosition() / 1000) >= 20 && (mediaPlayer.getCurrentPosition() / 1000) < 54)
                        {
                        	listView.setSelection(1);                	
                        }else if((mediaPlayer.getCurrentPosition() / 1000) >= 54 && (mediaPlayer.getCurrentPosition() / 1000) < 67)
                        {
                        	listView.setSelection(2);                	
                        }else if((mediaPlayer.getCurrentPosition() / 1000) >= 67 && (mediaPlayer.getCurrentPosition() / 1000) < 75.005)
                        {
                        	// The int second is widened to double for the 75.005 comparison, so
                        	// second 75 still selects row 3 and the next row starts at second 76.
                        	listView.setSelection(3);                	
                        }else if((mediaPlayer.getCurrentPosition() / 1000) >= 75.005 && (mediaPlayer.getCurrentPosition() / 1000) < 84)
                        {
                        	listView.setSelection(4);                	
                        }else if((mediaPlayer.getCurrentPosition() / 1000) >= 84 && (mediaPlayer.getCurrentPosition() / 1000) < 93)
                        {
                        	listView.setSelection(5);                	
                        }else if((mediaPlayer.getCurrentPosition() / 1000) >= 93 && (mediaPlayer.getCurrentPosition() / 1000) < 103)
                        {
                        	listView.setSelection(6);                	
                        }else if((mediaPlayer.getCurrentPosition() / 1000) >= 103 && (mediaPlayer.getCurrentPosition() / 1000) < 112)
                        {
                        	listView.setSelection(7);                	
                        }else if((mediaPlayer.getCurrentPosition() / 1000) >= 112 && (mediaPlayer.getCurrentPosition() / 1000) < 121)
                        {
                        	listView.setSelection(8);                	
                        }else if((mediaPlayer.getCurrentPosition() / 1000) >= 121 && (mediaPlayer.getCurrentPosition() / 1000) < 129)
                        {
                        	listView.setSelection(9);                	
                        }else if((mediaPlayer.getCurrentPosition() / 1000) >= 129 && (mediaPlayer.getCurrentPosition() / 1000) < 137)
                        {
                        	listView.setSelection(10);                	
                        }else if((mediaPlayer.getCurrentPosition() / 1000) >= 137 && (mediaPlayer.getCurrentPosition() / 1000) < 145)
                        {
                        	listView.setSelection(11);                	
                        }else if((mediaPlayer.getCurrentPosition() / 1000) >= 145 && (mediaPlayer.getCurrentPosition() / 1000) < 153)
                        {
                        	listView.setSelection(12);                	
                        }else if((mediaPlayer.getCurrentPosition() / 1000) >= 153 && (mediaPlayer.getCurrentPosition() / 1000) < 162)
                        {
                        	listView.setSelection(13);                	
                        }else if((mediaPlayer.getCurrentPosition() / 1000) >= 162 && (mediaPlayer.getCurrentPosition() / 1000) < 170)
                        {
                        	listView.setSelection(14);                	
                        }else if((mediaPlayer.getCurrentPosition() / 1000) >= 170 && (mediaPlayer.getCurrentPosition() / 1000) < 178)
                        {
                        	listView.setSelection(15);                	
                        }else if((mediaPlayer.getCurrentPosition() / 1000) >= 178 && (mediaPlayer.getCurrentPosition() / 1000) < 186)
                        {
                        	listView.setSelection(16);                	
                        }else if((mediaPlayer.getCurrentPosition() / 1000) >= 186 && (mediaPlayer.getCurrentPosition() / 1000) < 194)
                        {
                        	listView.setSelection(17);                	
                        }else if((mediaPlayer.getCurrentPosition() / 1000) >= 194 && (mediaPlayer.getCurrentPosition() / 1000) < 202)
                        {
                        	listView.setSelection(18);                	
                        }else if((mediaPlayer.getCurrentPosition() / 1000) >= 202 && (mediaPlayer.getCurrentPosition() / 1000) < 210)
                        {
                        	listView.setSelection(19);                	
                        }else if((mediaPlayer.getCurrentPosition() / 1000) >= 210 && (mediaPlayer.getCurrentPosition() / 1000) < 218)
                        {
                        	listView.setSelection(20);                	
                        }else if((mediaPlayer.getCurrentPosition() / 1000) >= 218 && (mediaPlayer.getCurrentPosition() / 1000) < 228)
                        {
                        	listView.setSelection(21);                	
                        }else if((mediaPlayer.getCurrentPosition() / 1000) >= 228 && (mediaPlayer.getCurrentPosition() / 1000) < 236)
                        {
                        	listView.setSelection(22);                	
                        }else if((mediaPlayer.getCurrentPosition() / 1000) >= 236 && (mediaPlayer.getCurrentPosition() / 1000) < 244)
                        {
                        	listView.setSelection(23);                	
                        }else if((mediaPlayer.getCurrentPosition() / 1000) >= 244 && (mediaPlayer.getCurrentPosition() / 1000) < 252)
                        {
                        	listView.setSelection(24);                	
                        }else if((mediaPlayer.getCurrentPosition() / 1000) >= 252 && (mediaPlayer.getCurrentPosition() / 1000) < 261)
                        {
                        	listView.setSelection(25);                	
                        }else if((mediaPlayer.getCurrentPosition() / 1000) >= 261 && (mediaPlayer.getCurrentPosition() / 1000) < 269)
                        {
                        	listView.setSelection(26);                	
                        }else if((mediaPlayer.getCurrentPosition() / 1000) >= 269 && (mediaPlayer.getCurrentPosition() / 1000) < 299)
                        {
                        	// Row 27 has the longest range, 269 to 299 seconds; moving a boundary
                        	// means moving the neighbouring range's bound to match, or a second
                        	// would fall into no branch and the selection would stay where it was.
                        	listView.setSelection(27);                	
                        }else if((mediaPlayer.getCurrentPosition() / 1000) >= 299 && (mediaPlayer.getCurrentPosition() / 1000) < 307)
                        {
                        	listView.setSelection(28);                	
                        }else if((mediaPlayer.getCurrentPosition() / 1000) >= 307 && (mediaPlayer.getCurrentPosition() / 1000) < 323)
                        {
                        	listView.setSelection(29);                	
                        }else if((mediaPlayer.getCurrentPosition() / 1000) >= 323 && (mediaPlayer.getCurrentPosition() / 1000) < 339)
                        {
                        	listView.setSelection(30);                	
                        }else if((mediaPlayer.getCurrentPosition() / 1000) >= 339 && (mediaPlayer.getCurrentPosition() / 1000) < 353)
                        {
                        	listView.setSelection(31);                	
                        }else if((mediaPlayer.getCurrentPosition() / 1000) >= 353 && (mediaPlayer.getCurrentPosition() / 1000) < 362)
                        {
                        	listView.setSelection(32);                	
                        }else if((mediaPlayer.getCurrentPosition() / 1000) >= 362 && (mediaPlayer.getCurrentPosition() / 1000) < 375)
                        {
                        	listView.setSelection(33);                	
                        }else if((mediaPlayer.getCurrentPosition() / 1000) >= 375 && (mediaPlayer.getCurrentPosition() / 1000) < 388)
                        {
                        	// Row 34 is the entry loaded from the missing string resources, so it
                        	// gets its own time range like any verse.
                        	listView.setSelection(34);                	
                        }else if((mediaPlayer.getCurrentPosition() / 1000) >= 388 && (mediaPlayer.getCurrentPosition() / 1000) < 397)
                        {
                        	listView.setSelection(35);                	
                        }else if((mediaPlayer.getCurrentPosition() / 1000) >= 397 && (mediaPlayer.getCurrentPosition() / 1000) < 406)
                        {
                        	listView.setSelection(36);                	
                        }else if((mediaPlayer.getCurrentPosition() / 1000) >= 406 && (mediaPlayer.getCurrentPosition() / 1000) < 414)
                        {
                        	listView.setSelection(37);                	
                        }else if((mediaPlayer.getCurrentPosition() / 1000) >= 414 && (mediaPlayer.getCurrentPosition() / 1000) < 440)
                        {
                        	listView.setSelection(38);                	
                        }else if((mediaPlayer.getCurrentPosition() / 1000) >= 440 && (mediaPlayer.getCurrentPosition() / 1000) < 449)
                        {
                        	listView.setSelection(39);                	
                        }else if((mediaPlayer.getCurrentPosition() / 1000) >= 449 && (mediaPlayer.getCurrentPosition() / 1000) < 461)
                        {
                        	// From second 461 on, no range matches and the last selection stays;
                        	// the empty rows after row 40 are never selected by this chain.
                        	listView.setSelection(40);                	
                        }
                        
                        // Only the exact whole second 461 switches the icon back to play; nothing
                        // else here ties the button to playback reaching its end.
                        if((mediaPlayer.getCurrentPosition() / 1000) == 461)
                        {
                             btn_play.setBackgroundResource(R.drawable.ic_play);
                        }
                        

						// After setSelection the chosen row is the first child, so tinting child 0
						// marks the current verse, as getView does for the first visible position;
						// alpha 70 out of 255 keeps the colour faint behind the text.
						View v = listView.getChildAt(0);	
						v.setBackgroundColor(MY_COLOR);
						v.getBackground().setAlpha(70);
		            	
                        listView.refreshDrawableState();
                        listView.invalidate();
                        // Reposting this runnable keeps the loop going, including while paused,
                        // since pausing does not remove it.
                        handler.postDelayed(this, 1000);
                    }
                });
			}
			
		}
	};
	
	private View.OnClickListener stop = new View.OnClickListener() 
	{
        // Seeking and the UI reset happen only while playing, but the old player is always
        // released and a new one created from the same raw resource, because a stopped player
        // cannot start again without being prepared, and create returns one that is already
        // prepared.
        public void onClick(View v) {

               if(mediaPlayer.isPlaying())
                         {
                    // Seeking to zero before stop, then selecting and tinting row 0, puts the list
                    // back at the first verse.
                    mediaPlayer.seekTo(0);
                    mediaPlayer.stop();
                    btn_play.setBackgroundResource(R.drawable.ic_play);
                    listView.setSelection(0);                        
                    View r = listView.getChildAt(0);

            		listView.refreshDrawableState();                   	
            		listView.invalidate();
					r.setBackgroundColor(MY_COLOR);
					r.getBackground().setAlpha(70);


                }
               // The listeners and the runnable read the field, so after this they drive the new
               // player, which reports position 0 until play is pressed.
               mediaPlayer.release();
               mediaPlayer = MediaPlayer.create(MainActivity.this, R.raw.stair);
           }
  };
	
	/*
	 * Lang Listener - This action listener is executed when language is changed
	 */
	
	private View.OnClickListener Lang = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			// The first visible row and its pixel offset from the list top are saved before the
			// adapter changes and passed to setSelectionFromTop, so the same verse stays at the
			// same place in the other language; top falls back to 0 when the list has no children.
			int index = listView.getFirstVisiblePosition();
			View v1 = listView.getChildAt(0);
			int top = (v1 == null) ? 0 : v1.getTop();
			
			String[] Change;
			
			// lang and FontFlag are flipped before the new adapter is set, since getView reads
			// FontFlag as the rows are drawn.
			if(lang)
			{
				Change = LyricsH;
				lang = false;
				FontFlag = "Hindi";
			}
			else
			{
				Change = LyricsE;
				lang = true;
				FontFlag = "English";
			}
			
			// A new adapter is built rather than the old one updated, because arrayAdapter keeps
			// its array in a final field.
			dataAdapter = new arrayAdapter(MainActivity.this,Change);
			listView.setAdapter(dataAdapter);			
		    listView.setSelectionFromTop(index, top);
		    
		 // Add separator in the list view
			
			listView.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[] {0, MY_COLOR, 0})); 
		    // Divider and selector are set again here with the same values as in onCreate.
		    listView.setDividerHeight(1);
		    listView.setSelector(new ColorDrawable(Color.TRANSPARENT));	    
		}
	};
	
	/*
	 * ArrayAdapter - Inflates a new row for every position, sets the lyric text and font,
	 * and highlights the first visible row.
	 */
	
	public class arrayAdapter extends ArrayAdapter<String[]>
	{
		/**
		 * The context supplies the layout inflater; lyrics is the array whose entries become the
		 * rows.
		 */
		private final Context context;
		private final String[] lyrics;

		public arrayAdapter(Context context, String[] lyrics) 
		{
			// The super constructor gets no items; getCount, getItem and getView are overridden to
			// read the lyrics array instead, so ArrayAdapter's own item list stays empty.
			super(context,R.layout.list);
			this.context = context;
			this.lyrics = lyrics;
		}

		@Override
		public int getCount()
		{
			// One row per array entry, so both language arrays give 49 rows, blank entries
			// included.
			return lyrics.length;
		}

		@Override
		public String[] getItem(int position) 
		{
			// Returns the whole array for every position, matching the String[] element type; rows
			// are drawn from lyrics[position] in getView, not from this value.
			return lyrics;
		}

		@Override
		public long getItemId(int position) 
		{
			// Ids are the row positions, which are the same in both languages.
			return position;
		}

		/**
		 * Builds a fresh row from R.layout.list on every call, so the font and background set
		 * below always start from the layout's defaults.
		 */
		public View getView(int position, View convertView, ViewGroup parent)
		{
	  
			View rowView	= null;
			LayoutInflater inflater	= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    
			ViewHolder view_holder = null;
			if(rowView == null)
			{
				rowView	= inflater.inflate(R.layout.list, parent, false);
		      
				view_holder	= new ViewHolder();
				view_holder.tv_para = (TextView)rowView.findViewById(R.id.tv_para);
				// The holder is stored as the row's tag so its text view can be reached from the
				// row without another lookup.
				rowView.setTag(view_holder); // Remember it
			}
			else
			{
				view_holder = (ViewHolder) rowView.getTag();
			}
			
			view_holder.tv_para.setText(lyrics[position]);
			// English rows keep the layout's typeface and only Hindi rows get tf; the == test
			// works because FontFlag only ever holds the two literals, which Java interns.
			if(FontFlag == "English")
			{
			}
			else if(FontFlag == "Hindi")
			{
				view_holder.tv_para.setTypeface(tf);
			}
                        
				// The row at the first visible position gets the faint highlight; row 41, the
				// first blank entry after the last verse, gets an image background instead, and
				// every other row is set to transparent.
				if(position == listView.getFirstVisiblePosition())
				{
					rowView.setBackgroundColor(MY_COLOR);
					rowView.getBackground().setAlpha(70);
				}else if(position == 41)
				{
					rowView.setBackgroundResource(R.drawable.ic_bhagwaan);
								
				}else{
						rowView.setBackgroundColor(Color.TRANSPARENT);			
					}	

			return rowView;
		}
	} 
	
	// View holder for the List View
	
	static class ViewHolder 
	{
		TextView tv_para = null;
	}
	
	/**
	 * Back opens a confirmation dialog and returns true, so the default back handling runs only if
	 * the user presses Ok; every other key goes to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean quit = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder.setTitle("Are you sure you want to navigate away, play back will stop. In order for uninterrupted playback, please press the home key.");
			alertDialogBuilder
			.setCancelable(true)
			.setPositiveButton("Ok",new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog,int id) 
				{
					// Ok stops the player and removes every pending handler callback, ending the
					// progress loop, before the activity closes through onBackPressed and finish.
					mediaPlayer.stop();   
					handler.removeCallbacksAndMessages(null);
					MainActivity.this.onBackPressed();
		            dialog.cancel();                    
		            finish();
				}
			})
			 .setNegativeButton("Cancel", new DialogInterface.OnClickListener() 
			 {			 
				 public void onClick(DialogInterface dialog, int id) 
				 {			
					// Cancel only closes the dialog; playback and the progress loop carry on.
					dialog.cancel();
				 }
			 });
		
			AlertDialog dialogMantra = alertDialogBuilder.create();
			dialogMantra.show();
		} 
		else 
		{
			quit = super.onKeyDown(keyCode, event);
		}
		return quit;
	}	
	
	// Progress Text
	
	protected void setProgressText() 
	{
        // Both values are in milliseconds and are split into hours, minutes and seconds with
        // division and remainder, e.g. a duration of 125000 ms gives 0 hours, 2 minutes and 5
        // seconds, shown as 02:05.
        int TotalDuration		= mediaPlayer.getDuration();
        
        int CurrentDuration		= mediaPlayer.getCurrentPosition();
                
        // Total Duration
        
        int totalHours			= TotalDuration / (1000 * 60 * 60);
        int totalMinutes		= (TotalDuration % (1000 * 60 * 60)) / (1000 * 60);
        int totalSeconds		= ((TotalDuration % (1000 * 60 * 60)) % (1000 * 60) / 1000);
        
        // Current Duration
        
        int currentHours		= CurrentDuration / (1000 * 60 * 60);
        int currentMinutes		= (CurrentDuration % (1000 * 60 * 60)) / (1000 * 60);
        int currentSeconds		= ((CurrentDuration % (1000 * 60 * 60)) % (1000 * 60) / 1000);
        
        String	elapsed_time	= "";
        String	total_time	= null;
        // Under an hour, elapsed and total times go to separate views as mm:ss; at an hour or
        // more, both are written into the elapsed view as hh:mm:ss/hh:mm:ss.
        if(totalHours > 0)
        {
            elapsed_time		+=String.format("%02d:%02d:%02d" + "/" + "%02d:%02d:%02d",
	                currentHours, currentMinutes, currentSeconds,
	                totalHours, totalMinutes, totalSeconds
	                );
        }
        else
        {
        	elapsed_time		+= String.format("%02d:%02d", currentMinutes ,currentSeconds);
			
        	total_time		= "" + 		String.format("%02d:%02d", totalMinutes ,totalSeconds);
        }
        
        // The views are looked up again on every call, which happens once a second while the loop
        // runs.
        tv_elapsedTime			= (TextView) findViewById(R.id.tv_elapsedTime);
        tv_remainingTime		= (TextView) findViewById(R.id.tv_remainingTime);
        
        tv_elapsedTime.setText(elapsed_time + "");
        
        tv_remainingTime.setText(total_time + "");
    	
    }

    
	
	@Override
	public void onDestroy()
	{
		// Stop the progress updates, stop listening for calls and free the player
		super.onDestroy();
       // Removing all callbacks stops the progress runnable, which would otherwise keep reading
       // the player released below; the call listener is also unregistered with LISTEN_NONE before
       // the release.
       handler.removeCallbacksAndMessages(null);
       TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
       if(mgr != null) {
             mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
       }
       mediaPlayer.release();
	}
}
