package com.welremex.pisc;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's activities that own a Toolbar and fragments.
 */
public class PISCActivity extends AppCompatActivity
{
}
