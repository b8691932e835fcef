package br.eti.leonardotavares.woodsapp.fragments;

import android.net.Uri;

/**
 * Implemented by the activity that hosts the fragments.
 */
public interface OnFragmentInteractionListener {
    void onFragmentInteraction(Uri uri);
}
