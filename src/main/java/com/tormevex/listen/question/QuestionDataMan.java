/*
 * Asks the server for an article's questions through a single instance made on first use. The
 * article id is encoded into the query and also passed as the request's input, and the reply is
 * parsed into a List of Question.
 */
package com.tormevex.listen.question;

import com.google.gson.reflect.TypeToken;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.SuperDataMan;

import java.util.List;

public class QuestionDataMan extends SuperDataMan {
    private static QuestionDataMan dataMan;

    private QuestionDataMan() {
    }

    public synchronized static QuestionDataMan getDataMan() {
        if (dataMan == null) {
            dataMan = new QuestionDataMan();
        }
        return dataMan;
    }

    /** Answers the List of Question of an article. */
    public void listQuestions(String acticleId, HttpModuleHandleListener listener) {
        get("/listen/questions?id=" + encode(acticleId), new TypeToken<List<Question>>() {
        }.getType(), acticleId, listener);
    }
}
