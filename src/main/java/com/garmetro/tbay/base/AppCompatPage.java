package com.garmetro.tbay.base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the screens that show the support action bar with a custom view.
 */
public class AppCompatPage extends AppCompatActivity {
}
