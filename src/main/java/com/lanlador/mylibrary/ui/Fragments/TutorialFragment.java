/*
 * Shows a vertical list of tutorial videos fetched from the server. onViewCreated sets the layout
 * manager and requests the list; the response is parsed with Gson into tutoModel and only then is
 * a TutorAdapter attached, since the adapter reads tutoModel.data for its count and rows. Each row
 * binds a YouTube thumbnail and a numbered name, and a tap opens that row's video through an
 * ACTION_VIEW intent.
 */
package com.lanlador.mylibrary.ui.Fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanlador.mylibrary.R;
import com.lanlador.mylibrary.Utill.APIcallUtill;
import com.lanlador.mylibrary.Utill.AllParams.Params;
import com.lanlador.mylibrary.model.TutoModel;
import com.squareup.picasso.Picasso;

public class TutorialFragment extends Fragment  {

    private RecyclerView listTutorial;
    /**
     * Null until the list response arrives; the adapter is attached only after it is set, because
     * getItemCount and binding read tutoModel.data.
     */
    private TutoModel tutoModel;

    public TutorialFragment() {
    }

    public static TutorialFragment newInstance() {
        TutorialFragment fragment = new TutorialFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tutorial, container, false );
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listTutorial = (RecyclerView)view.findViewById(R.id.list_tutorial);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(listTutorial.getContext(), LinearLayoutManager.VERTICAL, false);
        listTutorial.setLayoutManager(linearLayoutManager);
        getTutorList();
    }


    /**
     * A failure while building or starting the request is swallowed, leaving the list with no
     * adapter and no rows.
     */
    private void getTutorList() {
        try {
            APIcallUtill.getInstance(getContext(), new APIcallUtill.APIResponse() {
                @Override
                public void getResponse(String response) {
                    tutoModel = new Gson().fromJson(response, new TypeToken<TutoModel>() {
                    }.getType());
                    setAdapter();
                }
            }).execute(Params.getInstances(getContext()).getTutorialList().toString());

        } catch (Exception e) {

        }
    }

    private void setAdapter() {
        TutorAdapter tutorAdapter = new TutorAdapter();
        listTutorial.setAdapter(tutorAdapter);
    }

    private class ImageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView tutorialImg;
        private TextView tutorialTxt;

        public ImageHolder(View itemView) {
            super(itemView);
            tutorialImg = (ImageView) itemView.findViewById(R.id.tutorial_img);
            tutorialTxt = (TextView) itemView.findViewById(R.id.tutorial_txt);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition picks the item bound to this row; its url field is the video id
            // appended to the YouTube watch address.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v="+tutoModel.data.get(getAdapterPosition()).url)));
        }
    }

    private class TutorAdapter extends RecyclerView.Adapter<ImageHolder> {
        private String thumbPath = "https://img.youtube.com/vi/";
        private String thumbFormat = "/hqdefault.jpg";

        @Override
        public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_imageholder, parent, false);
            return new ImageHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ImageHolder holder, int position) {
            try {
                // The thumbnail address is thumbPath + video id + thumbFormat; the logo shows
                // while loading and on error, and any exception leaves the image unchanged.
                Picasso.with(holder.tutorialImg.getContext()).load(Uri.parse(thumbPath + tutoModel.data.get(position).url + thumbFormat))
                        .placeholder(R.drawable.logo)
                        .error(R.drawable.logo)
                        .fit()
                        .centerCrop()
                        .into(holder.tutorialImg);
            } catch (Exception ignored) {

            }

            try {
                // Rows are numbered from 1, so position 0 reads as "1) name"; an exception leaves
                // the text unchanged.
                holder.tutorialTxt.setText((position + 1) + ") " + tutoModel.data.get(position).name);
            } catch (Exception ignored) {
            }
        }

        @Override
        public int getItemCount() {
            return tutoModel.data.size();
        }
    }
}
