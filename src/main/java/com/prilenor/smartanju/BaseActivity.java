/*
 * Empty AppCompatActivity subclass that adds no behaviour of its own.
 */
package com.prilenor.smartanju;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {

}
