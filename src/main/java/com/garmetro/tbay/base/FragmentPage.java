package com.garmetro.tbay.base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the screens that host fragments.
 */
public class FragmentPage extends AppCompatActivity {
}
