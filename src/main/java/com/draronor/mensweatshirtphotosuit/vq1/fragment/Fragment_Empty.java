/*
 * Placeholder fragment that only inflates the fragment_empty layout and adds no behaviour of its
 * own.
 */
package com.draronor.mensweatshirtphotosuit.vq1.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.draronor.mensweatshirtphotosuit.vq1.R;

public class Fragment_Empty extends Fragment {


  public Fragment_Empty() {
  }


	@Override
  public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflated without attaching to the container, because the fragment manager adds the view
    // itself.
    return  inflater.inflate(R.layout.fragment_empty, container, false);
  }

  @Override
  public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
  }

}
