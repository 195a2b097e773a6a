package com.lanlador.mylibrary.Interfaces;

/**
 * Host of EarningFragment: told when the user picks a task.
 */
public interface OnAdFragmentInteractionListener {
    void onAdFragmentInteraction(boolean istaskSelected);
}
