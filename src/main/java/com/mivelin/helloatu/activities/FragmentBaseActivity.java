/*
 * Reads a crime id from the launching intent and opens the crime dialog for it as soon as the
 * activity is created.
 */
package com.mivelin.helloatu.activities;

import android.app.Activity;
import android.os.Bundle;

import com.mivelin.helloatu.dialogue.DialogCrimeView;

/**
 * The app's start: shows the stored crime whose id is the intent extra crimePosition, or the
 * first stored crime when none is given.
 */
public class FragmentBaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The default 1 is the first _id SQLite gives a row in a fresh table.
        Long crimePosition  =   getIntent().getLongExtra( "crimePosition", 1 );
        new DialogCrimeView( this, this, crimePosition ).show();
    }

}
