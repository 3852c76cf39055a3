package com.garmetro.tbay.base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the plain screens and the dialog-looking Activities.
 */
public class Page extends AppCompatActivity {
}
