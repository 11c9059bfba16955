/*
 * Shows the practice questions of an article whose id and title come from the intent. Once the
 * request returns, each question is added to one vertical panel as a numbered title, a radio group
 * of lettered options and an empty result line. Choosing an option compares its index with the
 * question's answer and writes the verdict under that group.
 */
package com.tormevex.listen.question;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tormevex.base.ETActivity;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.listen.R;

import java.util.List;

/**
 * The questions of one article, each with its options; choosing one tells right or wrong.
 */
public class QuestionDetailActivity extends ETActivity {
    private LinearLayout questionPanel;
    private TextView desc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_detail);
        ((TextView) findViewById(R.id.titleText)).setText(getIntent().getStringExtra("title"));
        questionPanel = (LinearLayout) findViewById(R.id.questionPanel);
        desc = (TextView) findViewById(R.id.desc);
        desc.setText("正在加载...");

        QuestionDataMan.getDataMan().listQuestions(getIntent().getStringExtra("id"), new HttpModuleHandleListener() {
            @Override
            public void onComplete(Object input, Object datas) {
                List<Question> questions = (List<Question>) datas;
                // For example, three questions give a count of 3 and the numbers 1 to 3; zero
                // questions show the no-exercises text and add nothing.
                desc.setText(questions.isEmpty() ? "本文暂无练习" : "共" + questions.size() + "题");
                for (int i = 0; i < questions.size(); i++) {
                    addQuestion(i + 1, questions.get(i));
                }
            }

            @Override
            public void onFail(Object input, String msg) {
                desc.setText("加载失败");
            }
        });
    }

    private void addQuestion(int no, final Question question) {
        TextView title = new TextView(this);
        title.setText(no + ". " + question.getTitle());
        title.setPadding(0, 24, 0, 8);
        questionPanel.addView(title);

        RadioGroup group = new RadioGroup(this);
        for (int i = 0; i < question.getOptions().size(); i++) {
            RadioButton option = new RadioButton(this);
            // Each button needs its own id for the RadioGroup to keep a single choice, and the
            // option's index is kept in the tag.
            option.setId(View.generateViewId());
            option.setTag(i);
            // The letter comes from the index: 0 is A, 1 is B, and so on.
            option.setText((char) ('A' + i) + ". " + question.getOptions().get(i));
            group.addView(option);
        }
        questionPanel.addView(group);

        final TextView result = new TextView(this);
        // The listener below captures this result line, so each group writes only under itself.
        questionPanel.addView(result);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The tag holds the index set above, so it can be compared with the answer
                // directly; choosing again rewrites the verdict.
                int chosen = (Integer) group.findViewById(checkedId).getTag();
                if (chosen == question.getAnswer()) {
                    result.setText("回答正确");
                    result.setTextColor(0xFF2E9D5B);
                } else {
                    // For example, an answer of 2 names C as the right option.
                    result.setText("回答错误，正确答案是" + (char) ('A' + question.getAnswer()));
                    result.setTextColor(0xFFE53935);
                }
            }
        });
    }
}
