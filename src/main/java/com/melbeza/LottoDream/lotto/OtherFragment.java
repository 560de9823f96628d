/*
 * Menu screen in which each of five rows found in onViewCreated gets its own click handler. Each
 * handler opens an app screen, opens a store or web link, or finishes the host activity. The
 * fragment keeps no state beyond the inflated root view, which onViewCreated needs from
 * onCreateView.
 */
package com.melbeza.LottoDream.lotto;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.melbeza.LottoDream.PolicyActivity;
import com.melbeza.LottoDream.R;
import com.melbeza.LottoDream.SettingActivity;

import java.util.HashMap;

public final class OtherFragment extends Fragment {
    public View rootView;
    private HashMap viewCache;

    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = layoutInflater.inflate(R.layout.fragment_other, viewGroup, false);
        return this.rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Each row is looked up by id in the root view stored by onCreateView, so that method must
        // have run first.
        this.rootView.findViewById(R.id.lay_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clicked) {
                // The settings and policy rows open their screens as new activities on top of the
                // current one.
                Intent intent = new Intent(requireContext(), SettingActivity.class);
                startActivity(intent);
            }
        });
        this.rootView.findViewById(R.id.lay_rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clicked) {
                String packageName = requireActivity().getPackageName();
                try {
                    // The market: scheme opens the Play Store app; if no app takes it,
                    // ActivityNotFoundException falls back to the store's web page for the same
                    // package.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
                }
            }
        });
        this.rootView.findViewById(R.id.lay_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clicked) {
                // The target URL comes from the play_more_apps string resource.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(getString(R.string.play_more_apps))));
            }
        });
        this.rootView.findViewById(R.id.lay_policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clicked) {
                Intent intent = new Intent(requireContext(), PolicyActivity.class);
                startActivity(intent);
            }
        });
        this.rootView.findViewById(R.id.lay_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clicked) {
                // Finishes the host activity rather than just this fragment, closing the whole
                // screen that contains it.
                requireActivity().finish();
            }
        });
    }
}
