/*
 * Sets up a toolbar whose up button finishes the activity and places the history fragment in
 * history_container.
 */
package com.lanlador.mylibrary.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.lanlador.mylibrary.R;
import com.lanlador.mylibrary.ui.Fragments.SubBankHistoryFragment;

/**
 * Purchase history of the product type in the "productsts" extra, shown by SubBankHistoryFragment.
 */
public class RechargeHistoryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_history);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Only on first creation; after recreation the FragmentManager restores the fragment
        // already there, so it is not built twice.
        if (savedInstanceState == null) {
            // Falls back to 1 when the extra is absent.
            int productsts = getIntent().getIntExtra("productsts", 1);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.history_container, SubBankHistoryFragment.newInstance(productsts))
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
