/*
 * Declares an activity with no members of its own beyond AppCompatActivity.
 */
package com.fenranix;

import androidx.appcompat.app.AppCompatActivity;

public class ActivityAlbum extends AppCompatActivity {
}
