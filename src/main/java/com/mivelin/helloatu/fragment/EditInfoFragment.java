/*
 * Declares a Fragment subclass that adds nothing to Fragment.
 */
package com.mivelin.helloatu.fragment;

import android.app.Fragment;

public class EditInfoFragment extends Fragment {
}
