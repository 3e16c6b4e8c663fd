/*
 * Drives the crime dialog end to end under Robolectric. Each test stores a report row through
 * DatabaseManager, launches FragmentBaseActivity with that row's id, then takes the dialog it
 * showed and clicks its buttons. It then checks texts, visibilities and media state.
 * ShadowMediaPlayer must be told of the audio URI before playback, the PDF viewer is polled until
 * its pages load, and video completion is fired by hand.
 */
package com.mivelin.helloatu.dialogue;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.mivelin.helloatu.activities.FragmentBaseActivity;
import com.mivelin.helloatu.manager.DatabaseManager;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DialogCrimeViewTest {

    /**
     * ShadowMediaPlayer plays only data sources registered with it, so every test that starts
     * audio calls registerAudio first.
     */
    private static final String AUDIO = "file:///sdcard/d.mp3";
    private static final String VIDEO = "file:///sdcard/c.mp4";

    private final Context context = RuntimeEnvironment.getApplication();

    /** Stores a crime, given as column and value pairs, through DatabaseManager; returns its id. */
    private long store(String... columnsAndValues) {
        ContentValues values = new ContentValues();
        // Values are read in key and value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException, and columns not named stay NULL in the row.
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            values.put(columnsAndValues[i], columnsAndValues[i + 1]);
        }
        // insert returns the new _id, or -1 when it fails, for example on a column the table
        // lacks.
        try (DatabaseManager databaseManager = new DatabaseManager(context)) {
            return databaseManager.getWritableDatabase().insert("crime", null, values);
        }
    }

    /** Starts the app, with the crime id as its extra unless null, and returns the shown dialog. */
    private DialogCrimeView launch(Long crimePosition) {
        Intent intent = new Intent(context, FragmentBaseActivity.class);
        if (crimePosition != null) {
            intent.putExtra("crimePosition", crimePosition);
        }
        // setup() runs create, start, resume and visible, so onCreate has shown the dialog by the
        // time it returns.
        Robolectric.buildActivity(FragmentBaseActivity.class, intent).setup();
        // This is the last dialog shown, so a second launch in one test yields the new dialog.
        DialogCrimeView dialog = (DialogCrimeView) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** As a device holds the audio file, Robolectric's MediaPlayer is told of it. */
    private void registerAudio() {
        // MediaInfo(1000, 0) gives the clip a 1000 ms length and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse(AUDIO)), new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    private static void assertState(int visibility, View view, String label, TextView button) {
        assertEquals(visibility, view.getVisibility());
        assertEquals(label, button.getText().toString());
    }

    /**
     * Each text ends with "|", so empty views still count; for example, texts of "" and "x" is
     * "|x|".
     */
    private static String texts(TextView... views) {
        StringBuilder texts = new StringBuilder();
        for (TextView view : views) {
            texts.append(view.getText()).append('|');
        }
        return texts.toString();
    }

    @Test
    public void startShowsTheFirstStoredReport() {
        store("crimeInfo", "Theft", "placeOfCrime", "Market", "districtOrCountry", "Dhaka", "thana", "Ramna",
                "informerName", "Rahim", "informerPhone", "0171", "informerEmail", "r@x.bd", "informerNID", "42",
                "informerAddress", "Road 1", "placeOfInformer", "Home", "informerDistrictOrCountry", "Khulna",
                "infoImageFilename", "a.png", "infoDocumentFilename", "b.pdf", "infoAudioFilename", "d.mp3");
        // Without an extra the activity asks for id 1, which this first stored row gets in the
        // test's new database.
        DialogCrimeView d = launch(null);

        // The empty field between b.pdf and d.mp3 is the unset video name, and "Home: Khulna" has
        // no thana because none was stored.
        assertEquals("Theft|Market: Dhaka, Ramna|Rahim|0171|r@x.bd|42|Road 1|Home: Khulna|a.png|b.pdf||d.mp3|",
                texts(d.tvCrimInfo, d.tvCrimPlace, d.tvInformerName, d.tvInformerPhone, d.tvInformerEmail,
                        d.tvInformerNID, d.tvInformerAddress, d.tvInformerPlace, d.tvCrimePic, d.tvCrimeDocument,
                        d.tvCrimeVideo, d.tvCrimeAudio));
        assertEquals(View.VISIBLE, d.tvCrimePicShowhide.getVisibility());
        assertEquals(View.VISIBLE, d.tvCrimeDocumentShowhide.getVisibility());
        // The video button is hidden because no video filename was stored; the others show even
        // though no content is set.
        assertEquals(View.GONE, d.tvCrimeVideoPlayStop.getVisibility());
        assertEquals(View.VISIBLE, d.tvCrimeAudioPlayStop.getVisibility());
    }

    @Test
    public void openLeavesUnsetPlacePartsOutAndNoRowHidesTheButtons() {
        DialogCrimeView d = launch(store("placeOfCrime", "Market", "districtOrCountry", "Dhaka", "informerThana", "Sadar"));
        // A place without a thana drops the comma part, and the informer place is empty because
        // placeOfInformer is unset.
        assertEquals("Market: Dhaka||", texts(d.tvCrimPlace, d.tvInformerPlace));
        assertEquals(View.GONE, d.tvCrimePicShowhide.getVisibility());

        // No row has id 7, so getCrimeById returns null; the dialog still opens, with empty texts
        // and hidden buttons.
        d = launch(7L);
        assertEquals("|", texts(d.tvCrimPlace));
        assertEquals(View.GONE, d.tvCrimePicShowhide.getVisibility());
        assertEquals(View.GONE, d.tvCrimeAudioPlayStop.getVisibility());
    }

    @Test
    public void cancelClosesAndStopsPlayback() {
        registerAudio();
        DialogCrimeView d = launch(store("infoVideoFilename", "c.mp4", "infoVideoContent", VIDEO,
                "infoAudioFilename", "d.mp3", "infoAudioContent", AUDIO));
        // Both media play at once, so cancel must stop each of them.
        d.tvCrimeVideoPlayStop.performClick();
        d.tvCrimeAudioPlayStop.performClick();
        assertTrue(d.videoCrimeView.isPlaying() && d.mediaPlayer.isPlaying());

        d.ivDialogCancel.performClick();
        assertFalse(d.isShowing() || d.videoCrimeView.isPlaying());
        // END is the state after release, not merely after stop.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(d.mediaPlayer).getState());
        assertState(View.GONE, d.videoCrimeView, "Play", d.tvCrimeVideoPlayStop);
        assertEquals("Play|", texts(d.tvCrimeAudioPlayStop));
    }

    @Test
    public void pictureShowsAndHides() throws Exception {
        // A real 6 by 4 PNG is written so there is something to decode; the width of 6 checked
        // below proves this file was loaded.
        File picture = new File(context.getFilesDir(), "a.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        DialogCrimeView d = launch(store("infoImageFilename", "a.png", "infoImageContent", picture.getPath()));

        d.tvCrimePicShowhide.performClick();
        assertState(View.VISIBLE, d.ivCrimeView, "Hide", d.tvCrimePicShowhide);
        assertEquals(6, ((BitmapDrawable) d.ivCrimeView.getDrawable()).getBitmap().getWidth());
        d.tvCrimePicShowhide.performClick();
        assertState(View.GONE, d.ivCrimeView, "Show", d.tvCrimePicShowhide);
    }

    /** Runs the main looper until the viewer has loaded the pages, for ten seconds at most. */
    private static void awaitPages(DialogCrimeView d, int pages) throws InterruptedException {
        // 1000 rounds of 10 ms make the ten seconds, and idling the looper each round runs what
        // the viewer posted to the main thread.
        for (int i = 0; i < 1000 && d.pdfCrimeView.getPageCount() != pages; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(pages, d.pdfCrimeView.getPageCount());
    }

    @Test
    public void documentShowsHidesAndReopensAtTheLastPage() throws Exception {
        File pdf = new File(context.getFilesDir(), "b.pdf");
        // PDFBox writes three blank pages, which the pdfium stub reads back with PDFBox, so the
        // page count is real even though nothing is drawn.
        try (PDDocument document = new PDDocument()) {
            for (int i = 0; i < 3; i++) {
                document.addPage(new PDPage());
            }
            document.save(pdf);
        }
        DialogCrimeView d = launch(store("infoDocumentFilename", "b.pdf", "infoDocumentContent", pdf.getPath()));

        d.tvCrimeDocumentShowhide.performClick();
        awaitPages(d, 3);
        assertState(View.VISIBLE, d.llPDFCrimeView, "Hide", d.tvCrimeDocumentShowhide);
        // Pages count from 0, so this is the third page, and the viewer must come back to it after
        // a hide and show.
        d.pdfCrimeView.jumpTo(2);
        d.tvCrimeDocumentShowhide.performClick();
        assertState(View.GONE, d.llPDFCrimeView, "Show", d.tvCrimeDocumentShowhide);

        d.tvCrimeDocumentShowhide.performClick();
        awaitPages(d, 3);
        assertEquals(2, d.pdfCrimeView.getCurrentPage());
    }

    @Test
    public void videoPlaysStopsAndCompletes() {
        DialogCrimeView d = launch(store("infoVideoFilename", "c.mp4", "infoVideoContent", VIDEO));

        d.tvCrimeVideoPlayStop.performClick();
        assertState(View.VISIBLE, d.videoCrimeView, "Stop", d.tvCrimeVideoPlayStop);
        // The VideoView shadow records the URI set on it, which must be VIDEO exactly as stored.
        assertEquals(VIDEO, shadowOf(d.videoCrimeView).getVideoURIString());
        assertTrue(d.videoCrimeView.isPlaying());
        d.tvCrimeVideoPlayStop.performClick();
        assertState(View.GONE, d.videoCrimeView, "Play", d.tvCrimeVideoPlayStop);

        d.tvCrimeVideoPlayStop.performClick();
        // Robolectric never ends the video by itself, so the listener the dialog registered is
        // called directly, with null for its MediaPlayer argument.
        shadowOf(d.videoCrimeView).getOnCompletionListener().onCompletion(null);
        assertState(View.GONE, d.videoCrimeView, "Play", d.tvCrimeVideoPlayStop);

        // A filename with no content shows the button, but clicking it must leave the view hidden
        // and the label at "Play".
        d = launch(store("infoVideoFilename", "c.mp4"));
        d.tvCrimeVideoPlayStop.performClick();
        assertState(View.GONE, d.videoCrimeView, "Play", d.tvCrimeVideoPlayStop);
    }

    @Test
    public void audioPlaysStopsAndCompletes() {
        registerAudio();
        DialogCrimeView d = launch(store("infoAudioFilename", "d.mp3", "infoAudioContent", AUDIO));

        d.tvCrimeAudioPlayStop.performClick();
        // Keeps the first player so its state can still be read after later clicks.
        MediaPlayer played = d.mediaPlayer;
        assertTrue(played.isPlaying());
        assertEquals("Stop|", texts(d.tvCrimeAudioPlayStop));
        d.tvCrimeAudioPlayStop.performClick();
        assertFalse(d.mediaPlayer.isPlaying());
        assertEquals("Play|", texts(d.tvCrimeAudioPlayStop));

        d.tvCrimeAudioPlayStop.performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(played).getState());
        // Two seconds outlast the 1000 ms length given in registerAudio, and after them the label
        // must read "Play".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Play|", texts(d.tvCrimeAudioPlayStop));
    }
}
