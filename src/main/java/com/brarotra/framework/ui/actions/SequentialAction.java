/*
 * Runs a list of child actions one after another. Update passes elapsed time only to the child at
 * currentGeneratorIndex and moves to the next child once that one reports stopped. After the last
 * child it stops itself and runs its own finished callback. The children share the bound UI but
 * get a null callback, so only the sequence itself reports completion.
 */
package com.brarotra.framework.ui.actions;

import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.UI;

import java.util.ArrayList;

public class SequentialAction extends Action {

    private ArrayList<Action> actions = new ArrayList<Action>();
    /**
     * Index of the child now being updated. Both prepareStart and prepareStop reset it to 0.
     */
    private int currentGeneratorIndex;

    @Override
    public void bindUI(UI bindingUI) {
        this.bindingUI = bindingUI;
        for (int i = 0; i < actions.size(); i++)
            actions.get(i).bindUI(bindingUI);
    }

    @Override
    public void bindCallback(Callback onFinished) {
        this.onFinished = onFinished;
        // Children get a null callback, so completion is reported once, through onFinished, after
        // the last child.
        for (int i = 0; i < actions.size(); i++)
            actions.get(i).bindCallback(null);
    }

    @Override
    protected void prepareStart() {
        currentGeneratorIndex = 0;
        for (int i = 0; i < actions.size(); i++) {
            actions.get(i).prepareStart();
        }
        super.prepareStart();
    }

    @Override
    void prepareStop() {
        currentGeneratorIndex = 0;
        for (int i = 0; i < actions.size(); i++)
            actions.get(i).prepareStop();
        super.prepareStop();
    }

    @Override
    public void update(float passedTime) {
        if (status.equals(Status.Running)) {
            usedTime += passedTime;
            // This requires at least one child while running, since get on an empty list throws.
            Action currentAction = actions.get(currentGeneratorIndex);
            currentAction.update(passedTime);

            if (currentAction.isStopped()) {
                currentGeneratorIndex++;
                // After the last child stops, prepareStop resets the index to 0 before the
                // callback, so a callback that starts the action again keeps it running.
                if (currentGeneratorIndex >= actions.size()) {
                    prepareStop();
                    if (onFinished != null)
                        onFinished.excute(bindingUI);
                }
            }
        }
    }

    public void add(Action action) {
        // A child that is already present is ignored. A new child is bound to the current UI, and
        // a later bindUI rebinds every child.
        if (!actions.contains(action)) {
            action.bind(bindingUI, null);
            actions.add(action);
        }
    }

    public void addFirst(Action action) {
        if (!actions.contains(action)) {
            action.bind(bindingUI, null);
            actions.add(0, action);
        }
    }

    public void remove(Action action) {
        actions.remove(action);
    }
}
