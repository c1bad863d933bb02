/*
 * Reveals one question's answer when it is tapped: the answer text appears, the image is hidden,
 * and showAnswer is set on the Question.
 */
package com.cz.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cz.data.Question;

final class LibChoiceClickListener implements View.OnClickListener {
    final LibGrammerActivity.LibAdapter owner;

    private final TextView text;
    private final ImageView image;
    private final Question question;

    LibChoiceClickListener(LibGrammerActivity.LibAdapter owner, TextView text, ImageView image, Question question) {
        this.owner = owner;
        this.text = text;
        this.image = image;
        this.question = question;
    }

    @Override
    public final void onClick(View v) {
        text.setVisibility(View.VISIBLE);
        image.setVisibility(View.GONE);
        // The flag is stored on the Question item, not only on this row's views.
        question.showAnswer = true;
    }
}
