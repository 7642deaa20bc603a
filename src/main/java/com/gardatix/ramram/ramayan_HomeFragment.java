/*
 * Builds a home screen of four animated image buttons and sends each tap to another screen or to a
 * system intent. create packs the page number into the fragment arguments, onCreate reads it back,
 * and onCreateView inflates the layout, starts the slide-in animations and attaches the click
 * handlers.
 */
package com.gardatix.ramram;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.gardatix.videodownloadernew.R;
import com.gardatix.videodownloadernew.ramayan_DownloadFragment;
import com.gardatix.videodownloadernew.ramayan_SearchFragment;

import java.io.File;

public class ramayan_HomeFragment extends Fragment {

    public static final String ARG_PAGE = "ARG_PAGE";
    public static File mFileTemp;
    ImageView start, tvList, tvRateUs, shareOmkarBtn;
    private int mPage;
    private Context mContext;
    private Animation slideLeftAnim, slideRightAnim;
    /**
     * Factory to use when building this fragment, because onCreate reads ARG_PAGE from the
     * arguments Bundle set here, and getArguments returns null when no Bundle was set.
     */
    public static ramayan_HomeFragment create(int page) {
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        ramayan_HomeFragment fragment = new ramayan_HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPage = getArguments().getInt(ARG_PAGE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ramayan_ramayan_ramayan_fragment_home, container, false);
        // Application context, used below only to load the two animations and to read the app name
        // for the share text.
        mContext = getActivity().getApplicationContext();
        start = (ImageView) view.findViewById(R.id.ramayan_ramayan_ramayan_setas);
        tvList = (ImageView) view.findViewById(R.id.ramayan_ramayan_ramayan_settings);
        tvRateUs = (ImageView) view.findViewById(R.id.ramayan_ramayan_ramayan_rate);
        shareOmkarBtn = (ImageView) view.findViewById(R.id.ramayan_ramayan_ramayan_more);
        slideLeftAnim = AnimationUtils.loadAnimation(mContext, R.anim.ramayan_ramayan_ramayan_shiv_slide_left);
        slideRightAnim = AnimationUtils.loadAnimation(mContext, R.anim.ramayan_ramayan_ramayan_shiv_slide_right);
        // Each loaded Animation is shared by two buttons, so the four buttons alternate: start and
        // tvRateUs slide with the left animation, tvList and shareOmkarBtn with the right one.
        start.startAnimation(slideLeftAnim);
        tvList.startAnimation(slideRightAnim);
        tvRateUs.startAnimation(slideLeftAnim);
        shareOmkarBtn.startAnimation(slideRightAnim);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts ramayan_SearchFragment through an explicit Intent, so that class has to
                // be declared as an activity for this tap to open anything.
                startActivity(new Intent(getActivity(), ramayan_SearchFragment.class));
            }
        });
        tvList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as above, opening ramayan_DownloadFragment as the target of an
                // explicit Intent.
                startActivity(new Intent(getActivity(), ramayan_DownloadFragment.class));
            }
        });
        tvRateUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_VIEW lets the system pick an app that can open the URI stored in the
                // ram_rate string.
                Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                marketIntent.setData(Uri.parse(getString(R.string.ram_rate)));
                startActivity(marketIntent);
            }
        });
        shareOmkarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.setType("text/plain");
                // The shared text is the app name followed by the same ram_rate link on a new
                // line, and ACTION_SEND with text/plain lets the user choose any app that accepts
                // plain text.
                share.putExtra(Intent.EXTRA_TEXT, "Get free " + " " + mContext.getString(R.string.ram_app_name) + " at here : " + "\n" + getResources().getString(R.string.ram_rate));
                startActivity(share);
            }
        });
        return view;
    }
}
