/*
 * Shows one crime record, looked up by id in the local database, as a dialog with its text details
 * and up to four attachments (image, PDF document, video, audio), each opened or closed by its own
 * toggle button. onCreate loads the record, binds the views and hides the buttons of attachments
 * that have no file name. Four boolean flags, all set to true in onCreate, hold whether the next
 * click on each button opens (true) or closes (false) its attachment; onClick flips them, and the
 * playback callbacks and stopVideoAudioPlayer set them back. The cancel icon dismisses the dialog,
 * closes every open attachment and releases the shared MediaPlayer field, which playAudio replaces
 * on each play.
 */
package com.mivelin.helloatu.dialogue;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;

import com.mivelin.helloatu.R;
import com.mivelin.helloatu.activities.FragmentBaseActivity;
import com.mivelin.helloatu.dao.Crime;
import com.mivelin.helloatu.fragment.EditInfoFragment;
import com.mivelin.helloatu.manager.DatabaseManager;
import com.mivelin.helloatu.utilities.ImageProcessing;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;

import java.io.File;
import java.io.IOException;

/**
 * Serves as the click listener of its own toggle buttons and cancel icon, so every click arrives
 * in onClick and is routed by view id.
 */
public class DialogCrimeView extends Dialog implements View.OnClickListener {

    Context context;
    FragmentBaseActivity activity;
    /**
     * Stays null when no record matches crimePosition; the attachment handlers in onClick read it
     * without a null check.
     */
    Crime crime;

    ImageView ivDialogCancel;
    ImageView ivCrimeView;

    TextView tvCrimInfo;
    TextView tvCrimPlace;
    TextView tvInformerName;
    TextView tvInformerPhone;
    TextView tvInformerEmail;
    TextView tvInformerNID;
    TextView tvInformerAddress;
    TextView tvInformerPlace;
    TextView tvCrimePic;
    TextView tvCrimeDocument;
    TextView tvCrimeVideo;
    TextView tvCrimeAudio;
    TextView tvCrimePicShowhide;
    TextView tvCrimeDocumentShowhide;
    TextView tvCrimeVideoPlayStop;
    TextView tvCrimeAudioPlayStop;

    LinearLayout llPDFCrimeView;
    PDFView pdfCrimeView;

    public Uri uriDocument;
    /**
     * Kept across opens of the PDF: the page-change listener stores the current page here, and
     * showPDF starts from it, so hiding and showing the document returns to the last page viewed.
     */
    Integer pageNumber = 0;


    ImageProcessing imgProc;
    /**
     * Public and reassigned by playAudio, so the instance in this field is always the newest
     * player; the cancel click releases it.
     */
    public MediaPlayer mediaPlayer;
    VideoView videoCrimeView;

    /**
     * Initialised to false here, but onCreate sets all four flags to true before any click can
     * arrive.
     */
    boolean isCrimeVideoPlay = false;
    boolean isCrimeDocumentShow = false;
    boolean isCrimePicsShow = false;
    boolean isCrimeAudioPlay = false;

    ScrollView scrollViewCrime;

    DatabaseManager databaseManager;
    /**
     * Used as the record id passed to getCrimeById, not as a list index.
     */
    Long crimePosition;
    EditInfoFragment editInfoFragment;


    public DialogCrimeView( Context context, FragmentBaseActivity activity, Long crimePosition ) {
        super( context, R.style.CustomAlertDialog );

        this.context = context;
        this.activity = activity;
        this.crimePosition = crimePosition;

        editInfoFragment = new EditInfoFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_crime_view);

        databaseManager     =   new DatabaseManager( context );
        // When no crime matches, every text field keeps its layout value and every attachment
        // button is hidden.
        crime   =   databaseManager.getCrimeById( crimePosition );


        mediaPlayer = new MediaPlayer();
        imgProc =   new ImageProcessing( activity );

        // True means the next click starts or shows the attachment, so each button's first click
        // opens it.
        isCrimeVideoPlay    =   isCrimeDocumentShow  =   isCrimePicsShow =   isCrimeAudioPlay =   true;

        tvCrimInfo          =   (TextView)findViewById( R.id.tvCrimInfo );
        // Lets a long crime description scroll inside the TextView itself.
        tvCrimInfo.setMovementMethod( new ScrollingMovementMethod() );

        tvCrimPlace         =   (TextView)findViewById( R.id.tvCrimPlace );
        tvInformerName       =   (TextView)findViewById( R.id.tvInformerName );
        tvInformerPhone      =   (TextView)findViewById( R.id.tvInformerPhone );
        tvInformerEmail      =   (TextView)findViewById( R.id.tvInformerEmail );
        tvInformerNID        =   (TextView)findViewById( R.id.tvInformerNID );
        tvInformerAddress    =   (TextView)findViewById( R.id.tvInformerAddress );
        tvInformerPlace      =   (TextView)findViewById( R.id.tvInformerPlace );
        tvCrimePic          =   (TextView)findViewById( R.id.tvCrimePic );
        tvCrimeDocument     =   (TextView)findViewById( R.id.tvCrimeDocument );
        tvCrimeVideo        =   (TextView)findViewById( R.id.tvCrimeVideo );
        tvCrimeAudio        =   (TextView)findViewById( R.id.tvCrimeAudio );

        ivDialogCancel      =   (ImageView) findViewById(R.id.ivDialogCancel);

        scrollViewCrime     =   (ScrollView)findViewById( R.id.scrollViewCrime );
        tvCrimePicShowhide      =   (TextView) findViewById( R.id.tvCrimePicShowhide );
        tvCrimeDocumentShowhide      =   (TextView) findViewById( R.id.tvCrimeDocumentShowhide );
        tvCrimeVideoPlayStop    =   (TextView) findViewById( R.id.tvCrimeVideoPlayStop );
        tvCrimeAudioPlayStop    =   (TextView) findViewById( R.id.tvCrimeAudioPlayStop );

        ivCrimeView     =   (ImageView)findViewById( R.id.ivCrimeView);

        llPDFCrimeView  =   (LinearLayout)findViewById( R.id.llPDFCrimeView );
        pdfCrimeView    =   (PDFView)findViewById( R.id.pdfCrimeView );
        videoCrimeView  =   (VideoView)findViewById( R.id.videoCrimeView );

        tvCrimePicShowhide.setOnClickListener(this);
        tvCrimeDocumentShowhide.setOnClickListener( this );
        tvCrimeVideoPlayStop.setOnClickListener( this );
        tvCrimeAudioPlayStop.setOnClickListener( this );

        ivDialogCancel.setOnClickListener( this );


        if ( crime != null ) {

            // Empty defaults make a missing thana or informer place add nothing to the joined
            // text.
            String _thana = "";
            String _informerThana = "";
            String _informerPlace = "";

            if ( crime.getThana() != null ) {
                _thana = ", " + crime.getThana();
            }

            if ( crime.getInformerThana() != null ) {
                _informerThana = ", " + crime.getInformerThana();
            }

            if ( crime.getInformerDistrictOrCountry() != null ) {
                // Built only when the informer's district or country is present; otherwise
                // tvInformerPlace is set to an empty string. For example place "A", district "B"
                // and thana "C" give "A: B, C", and a null thana gives "A: B".
                _informerPlace = crime.getPlaceOfInformer() + ": " + crime.getInformerDistrictOrCountry() + _informerThana;
            }


            tvCrimInfo.setText( crime.getCrimeInfo() );
            // Unlike the informer place, the crime place is always joined, with the thana part
            // added only when it is not null.
            tvCrimPlace.setText( crime.getPlaceOfCrime() + ": " + crime.getDistrictOrCountry() + _thana );
            tvInformerName.setText( crime.getInformerName() );
            tvInformerPhone.setText( crime.getInformerPhone() );
            tvInformerEmail.setText( crime.getInformerEmail() );
            tvInformerNID.setText( crime.getInformerNID() );
            tvInformerAddress.setText( crime.getInformerAddress() );
            tvInformerPlace.setText(_informerPlace );
            tvCrimePic.setText( crime.getInfoImageFilename() );
            tvCrimeDocument.setText( crime.getInfoDocumentFilename() );
            tvCrimeVideo.setText( crime.getInfoVideoFilename() );
            tvCrimeAudio.setText( crime.getInfoAudioFilename() );


            // if no file available hide its button
            if ( crime.getInfoImageFilename() ==  null ) {
                tvCrimePicShowhide.setVisibility( View.GONE );
            }

            if ( crime.getInfoDocumentFilename() ==  null ) {
                tvCrimeDocumentShowhide.setVisibility( View.GONE );
            }

            if ( crime.getInfoVideoFilename() ==  null ) {
                tvCrimeVideoPlayStop.setVisibility( View.GONE );
            }

            if ( crime.getInfoAudioFilename() ==  null ) {
                tvCrimeAudioPlayStop.setVisibility( View.GONE );
            }

        } else {
            tvCrimePicShowhide.setVisibility( View.GONE );
            tvCrimeDocumentShowhide.setVisibility( View.GONE );
            tvCrimeVideoPlayStop.setVisibility( View.GONE );
            tvCrimeAudioPlayStop.setVisibility( View.GONE );
        }

    }


    @Override
    public void onClick(View v) {

        // Every click, the cancel icon included, first scrolls the dialog content to its bottom.
        scrollViewCrime.fullScroll( View.FOCUS_DOWN );

        switch ( v.getId() ) {

            case R.id.ivDialogCancel:
                // The views are reset after dismiss() and before the release, because
                // stopVideoAudioPlayer still calls isPlaying() and stop() on the player.
                dismiss();

                // stop playing video and audio, hide open views and free the audio player
                stopVideoAudioPlayer();
                mediaPlayer.release();

                break;


            case R.id.tvCrimeVideoPlayStop:

                if ( isCrimeVideoPlay ) {

                    // With no video content the click does nothing and the flag stays true, so the
                    // button keeps offering play.
                    if ( crime.getInfoVideoContent() != null ) {

                        playVideo( Uri.parse( crime.getInfoVideoContent() ) );

                        isCrimeVideoPlay    =   false;

                        videoCrimeView.setVisibility( View.VISIBLE );
                        tvCrimeVideoPlayStop.setText( activity.getString( R.string.stop ) );
                    }

                } else {

                    // The video is hidden and the label reset only while it is still playing; in
                    // either case the flag returns to true so the next click plays it again.
                    if ( videoCrimeView.isPlaying() ) {
                        videoCrimeView.setVisibility( View.GONE );
                        tvCrimeVideoPlayStop.setText( activity.getString( R.string.play ) );
                    }

                    isCrimeVideoPlay    =   true;

                }

                break;


            case R.id.tvCrimeDocumentShowhide:
                if ( isCrimeDocumentShow ) {
                    // The stored document content is taken as a local file path and wrapped in a
                    // file Uri.
                    showPDF( Uri.fromFile( new File( crime.getInfoDocumentContent() ) ) );

                    llPDFCrimeView.setVisibility( View.VISIBLE );
                    tvCrimeDocumentShowhide.setText( activity.getString( R.string.hide ) );

                    // Stops the ScrollView from taking touch events, so swipes reach the PDF view
                    // instead of scrolling the dialog; the hide branch hands them back.
                    scrollViewCrime.requestDisallowInterceptTouchEvent( true );

                    isCrimeDocumentShow =   false;

                } else {

                    tvCrimeDocumentShowhide.setText( activity.getString( R.string.show ) );
                    llPDFCrimeView.setVisibility( View.GONE );

                    scrollViewCrime.requestDisallowInterceptTouchEvent( false );

                   isCrimeDocumentShow    =   true;

                }

                break;


            case R.id.tvCrimePicShowhide:

                if ( isCrimePicsShow ) {

                    ivCrimeView.setVisibility( View.VISIBLE );
                    // The image is loaded again each time it is shown.
                    imgProc.setImageWith_loader( ivCrimeView, crime.getInfoImageContent() );
                    tvCrimePicShowhide.setText( activity.getString( R.string.hide ) );

                    isCrimePicsShow    =  false;

                } else {
                    ivCrimeView.setVisibility( View.GONE );
                    tvCrimePicShowhide.setText( activity.getString( R.string.show ) );
                    isCrimePicsShow =   true;
                }

                break;


            case R.id.tvCrimeAudioPlayStop:

                if ( isCrimeAudioPlay ) {
                    // Short-circuit order matters: playAudio runs only when content exists, and
                    // the flag and label change only when it returns true, so a failed load leaves
                    // the button on play.
                    if ( crime.getInfoAudioContent() != null && playAudio( Uri.parse( crime.getInfoAudioContent() ) ) ) {

                        isCrimeAudioPlay    =   false;
                        tvCrimeAudioPlayStop.setText( activity.getString( R.string.stop ) );
                    }

                } else {

                    // Stopping is skipped if playback has already finished, but the flag is still
                    // reset.
                    if ( mediaPlayer != null && mediaPlayer.isPlaying() ) {
                        mediaPlayer.stop();
                        tvCrimeAudioPlayStop.setText( activity.getString( R.string.play ) );
                    }

                    isCrimeAudioPlay    =   true;

                }

                break;

        }

    }


    /**
     * Returns every attachment to its closed state with its flag set back to true. Video and audio
     * are reset only when playing; the PDF and image only when isShown(), which requires the view
     * and all its ancestors to be visible.
     */
    public void stopVideoAudioPlayer() {

        if ( videoCrimeView.isPlaying() ) {

            videoCrimeView.stopPlayback();
            videoCrimeView.setVisibility( View.GONE );
            tvCrimeVideoPlayStop.setText( activity.getString( R.string.play ) );

            isCrimeVideoPlay  =   true;

        }


        if ( mediaPlayer != null && mediaPlayer.isPlaying() ) {

            mediaPlayer.stop();
            tvCrimeAudioPlayStop.setText( activity.getString( R.string.play ) );

            isCrimeAudioPlay    =   true;

        }

        if ( llPDFCrimeView.isShown() ) {

            llPDFCrimeView.setVisibility( View.GONE );
            tvCrimeDocumentShowhide.setText( activity.getString( R.string.show ) );
            isCrimeDocumentShow    =   true;

        }


        if ( ivCrimeView.isShown() ) {

            ivCrimeView.setVisibility( View.GONE );
            tvCrimePicShowhide.setText( activity.getString( R.string.show ) );
            isCrimePicsShow    =   true;

        }

    }


    /**
     * Sets the source and starts playback straight away; the VideoView prepares the stream itself.
     */
    public void playVideo( Uri _crimeVideoUri ) {

        videoCrimeView.setVideoURI( _crimeVideoUri );
        videoCrimeView.requestFocus();
        videoCrimeView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Resets only if the play click set the flag to false and no stop click or reset
                // has set it back yet, so a finished video shows play again.
                if ( !isCrimeVideoPlay ) {
                    videoCrimeView.setVisibility( View.GONE );
                    tvCrimeVideoPlayStop.setText( activity.getString( R.string.play ) );
                    isCrimeVideoPlay    =   true;
                }
            }
        });

        videoCrimeView.start();

    }

    /**
     * Returns true once playback has started and false when the source cannot be read or prepared;
     * only IOException is caught, so other exceptions reach the caller.
     */
    public boolean playAudio( Uri _crimeAudioUri ) {

        // A new player is made for each play, after the one before is freed, and the field then
        // points at it, so the stop branch controls only the latest one.
        mediaPlayer.release();
        // The old player is released before the new one is created, so at most one player is held
        // by this field.
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource( activity, _crimeAudioUri );

            // Prepare and start the media player
            mediaPlayer.prepare();
            mediaPlayer.start();

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {

                    // As with video, only resets when playback started from the play click is
                    // still marked as playing.
                    if ( !isCrimeAudioPlay ) {

                        tvCrimeAudioPlayStop.setText( activity.getString( R.string.play ) );
                        isCrimeAudioPlay    =   true;
                    }
                }

            });
            return true;

        } catch ( IOException e) {
            e.printStackTrace();
        }
        return false;
    }


    public void showPDF( Uri _uriDocument ) {
        // Opens the document at the saved page, scrolling vertically by swipe, with annotations
        // rendered and a scroll handle; the load-complete listener does nothing.
        pdfCrimeView.fromUri( _uriDocument )
                .defaultPage( pageNumber )
                .enableSwipe( true )
                .swipeHorizontal( false )
                .onPageChange(new OnPageChangeListener() {
                    @Override
                    public void onPageChanged(int page, int pageCount) {
                        // Remembered so the next showPDF call opens at this page.
                        pageNumber = page;
                    }

                })
                .enableAnnotationRendering( true )
                .onLoad(new OnLoadCompleteListener() {
                    @Override
                    public void loadComplete(int nbPages) {

                    }
                })
                .scrollHandle( new DefaultScrollHandle( activity ) )
                .load();
    }


}
