package com.lanlador.mylibrary.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanlador.mylibrary.Interfaces.OnLoadMoreListener;
import com.lanlador.mylibrary.R;
import com.lanlador.mylibrary.Utill.APIcallUtill;
import com.lanlador.mylibrary.Utill.AllParams.Params;
import com.lanlador.mylibrary.model.DownLineModel;
import com.lanlador.mylibrary.preference.LoginPreference;
import com.lanlador.mylibrary.ui.Adapters.DownLineAdapter;

/**
 * Members whose referral code is the "code" extra (default: the user's own), page by page from the
 * "page" extra (default 1). The adapter asks for the next page when the list is scrolled to its end.
 */
public class DownLineActivity extends AppCompatActivity implements OnLoadMoreListener {

    private String code;
    private int page = 1;
    private boolean ended = false;
    private boolean answered;

    private DownLineAdapter downLineAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_down_line);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        code = getIntent().getStringExtra("code");
        if (code == null) {
            code = LoginPreference.getInstances(this).getCODE();
        }
        page = getIntent().getIntExtra("page", 1);

        RecyclerView listDownLine = findViewById(R.id.list_downline);
        listDownLine.setLayoutManager(new LinearLayoutManager(this));
        downLineAdapter = new DownLineAdapter(this, listDownLine, this);
        listDownLine.setAdapter(downLineAdapter);

        getDownLine(page, true);
    }

    /**
     * Called by the adapter after it has added its loader row.
     */
    @Override
    public void onLoadMore() {
        if (ended) {
            // Drops the loader row just added; the adapter then stays in its loading state, so no
            // further load is triggered.
            downLineAdapter.disLoading();
        } else {
            getDownLine(page + 1, false);
        }
    }

    /**
     * APIcallUtill hands on only answers with sts true, and the server answers an empty page with
     * sts false. So a request that ends without members marks the end of the list.
     */
    private void getDownLine(final int pageNo, boolean isProgress) {
        try {
            new APIcallUtill(this, new APIcallUtill.APIResponse() {
                @Override
                public void getResponse(String response) {
                    DownLineModel downLineModel = new Gson().fromJson(response, new TypeToken<DownLineModel>() {
                    }.getType());
                    if (downLineModel != null && downLineModel.data != null && !downLineModel.data.isEmpty()) {
                        answered = true;
                        page = pageNo;
                        // A later page replaces the loader row the adapter added for it.
                        if (downLineAdapter.isLoading()) {
                            downLineAdapter.disLoading();
                        }
                        downLineAdapter.addAll(downLineModel.data);
                    }
                }
            }, isProgress) {
                @Override
                protected void onPostExecute(Boolean aBoolean) {
                    answered = false;
                    super.onPostExecute(aBoolean);
                    if (!answered) {
                        ended = true;
                        if (downLineAdapter.isLoading()) {
                            downLineAdapter.disLoading();
                        }
                    }
                }
            }.execute(Params.getInstances(this).getDownLine(code, pageNo).toString());
        } catch (Exception e) {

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
