/*
 * Queues the animation requests that RecyclerView makes during a layout, then plays them in
 * runPendingAnimations as three timed stages. Work passes through three kinds of lists: the
 * pending lists hold queued requests, movesList and additionsList hold batches posted to start
 * later, and addAnimations, removeAnimations and moveAnimations hold rows being animated.
 * isRunning checks all eight lists, and dispatchFinishedWhenDone reports completion only once
 * every one is empty. endAnimation and endAnimations move queued or posted rows straight to their
 * end state with resetView and a finish dispatch, and cancel running ones.
 */
package com.cyvorio.word.student.widgets.recycleview;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Item animator that leaves the add and remove animations to a subclass. Removals run first,
 * then moves (the rows sliding to their new places), then additions. A subclass prepares a row
 * in preAnimateAdd/preAnimateRemove, animates it in animateAddImpl/animateRemoveImpl, and when
 * that animation ends calls dispatchAddFinished/dispatchRemoveFinished, takes the holder out of
 * addAnimations/removeAnimations and calls dispatchFinishedWhenDone. Change animations are not
 * played.
 */
public abstract class BaseItemAnimator extends SimpleItemAnimator {

    /**
     * Filled by the animate calls and emptied by runPendingAnimations.
     */
    private final List<RecyclerView.ViewHolder> pendingAdds = new ArrayList<RecyclerView.ViewHolder>();
    private final List<RecyclerView.ViewHolder> pendingRemoves = new ArrayList<RecyclerView.ViewHolder>();
    private final List<MoveInfo> pendingMoves = new ArrayList<MoveInfo>();
    /**
     * Batches whose delayed runnable has not started yet; endAnimation can take holders out of
     * them before they run.
     */
    private final List<List<MoveInfo>> movesList = new ArrayList<List<MoveInfo>>();
    private final List<List<RecyclerView.ViewHolder>> additionsList = new ArrayList<List<RecyclerView.ViewHolder>>();

    /**
     * Protected so a subclass can remove a holder when its own animation ends.
     */
    protected final ArrayList<RecyclerView.ViewHolder> addAnimations = new ArrayList<RecyclerView.ViewHolder>();
    protected final ArrayList<RecyclerView.ViewHolder> removeAnimations = new ArrayList<RecyclerView.ViewHolder>();
    protected final ArrayList<RecyclerView.ViewHolder> moveAnimations = new ArrayList<RecyclerView.ViewHolder>();

    /**
     * deltaX and deltaY are the target position minus the start position, in pixels.
     */
    private static class MoveInfo {
        RecyclerView.ViewHolder holder;
        int deltaX;
        int deltaY;
    }

    protected abstract void preAnimateAdd(RecyclerView.ViewHolder holder);

    protected abstract void preAnimateRemove(RecyclerView.ViewHolder holder);

    protected abstract void animateAddImpl(RecyclerView.ViewHolder holder);

    protected abstract void animateRemoveImpl(RecyclerView.ViewHolder holder);

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        // Ending first finishes any animation or queued request the holder already has before it
        // is queued again.
        endAnimation(holder);
        preAnimateAdd(holder);
        pendingAdds.add(holder);
        // true asks RecyclerView to call runPendingAnimations.
        return true;
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        endAnimation(holder);
        preAnimateRemove(holder);
        pendingRemoves.add(holder);
        return true;
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        View view = holder.itemView;
        // The current translation is read before endAnimation can reset it; with fromY 100,
        // translationY -30 and toY 200, the start becomes 70 and deltaY is 130.
        fromX += (int) view.getTranslationX();
        fromY += (int) view.getTranslationY();
        endAnimation(holder);
        int deltaX = toX - fromX;
        int deltaY = toY - fromY;
        // A move of zero is finished at once, and false means nothing was queued for it.
        if (deltaX == 0 && deltaY == 0) {
            dispatchMoveFinished(holder);
            return false;
        }
        // The row starts drawn at its old place and slides to the new one.
        view.setTranslationX(-deltaX);
        view.setTranslationY(-deltaY);
        MoveInfo info = new MoveInfo();
        info.holder = holder;
        info.deltaX = deltaX;
        info.deltaY = deltaY;
        pendingMoves.add(info);
        return true;
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
                                 int fromLeft, int fromTop, int toLeft, int toTop) {
        // Nothing is animated: the old holder is finished as the old item, and the new one
        // separately only when it is a different holder.
        dispatchChangeFinished(oldHolder, true);
        if (newHolder != null && newHolder != oldHolder) {
            dispatchChangeFinished(newHolder, false);
        }
        return false;
    }

    @Override
    public void runPendingAnimations() {
        boolean removals = !pendingRemoves.isEmpty();
        boolean moves = !pendingMoves.isEmpty();
        boolean additions = !pendingAdds.isEmpty();
        if (!removals && !moves && !additions) {
            return;
        }
        // Removals start at once.
        for (RecyclerView.ViewHolder holder : pendingRemoves) {
            removeAnimations.add(holder);
            dispatchRemoveStarting(holder);
            animateRemoveImpl(holder);
        }
        pendingRemoves.clear();

        if (moves) {
            // Copied so that requests arriving later fill pendingMoves afresh without touching
            // this batch.
            final List<MoveInfo> moving = new ArrayList<MoveInfo>(pendingMoves);
            movesList.add(moving);
            pendingMoves.clear();
            Runnable mover = new Runnable() {
                @Override
                public void run() {
                    for (MoveInfo info : moving) {
                        animateMoveImpl(info.holder);
                    }
                    moving.clear();
                    // Once started, the moves are tracked in moveAnimations, so the batch leaves
                    // movesList.
                    movesList.remove(moving);
                }
            };
            if (removals) {
                // Posted on the first moving row's view so that moves begin as removals end, for
                // example 120 ms later with a 120 ms remove duration.
                ViewCompat.postOnAnimationDelayed(moving.get(0).holder.itemView, mover, getRemoveDuration());
            } else {
                mover.run();
            }
        }

        if (additions) {
            final List<RecyclerView.ViewHolder> adding = new ArrayList<RecyclerView.ViewHolder>(pendingAdds);
            additionsList.add(adding);
            pendingAdds.clear();
            Runnable adder = new Runnable() {
                @Override
                public void run() {
                    for (RecyclerView.ViewHolder holder : adding) {
                        addAnimations.add(holder);
                        dispatchAddStarting(holder);
                        animateAddImpl(holder);
                    }
                    adding.clear();
                    additionsList.remove(adding);
                }
            };
            // With removals of 120 ms and moves of 250 ms, additions start after 370 ms; with
            // additions alone they start at once.
            long delay = (removals ? getRemoveDuration() : 0) + (moves ? getMoveDuration() : 0);
            if (delay > 0) {
                ViewCompat.postOnAnimationDelayed(adding.get(0).itemView, adder, delay);
            } else {
                adder.run();
            }
        }
    }

    /**
     * Slides the row from its offset start back to translation 0.
     */
    private void animateMoveImpl(final RecyclerView.ViewHolder holder) {
        moveAnimations.add(holder);
        dispatchMoveStarting(holder);
        final ViewPropertyAnimatorCompat animation = ViewCompat.animate(holder.itemView);
        animation.translationX(0).translationY(0).setDuration(getMoveDuration())
                .setListener(new ViewPropertyAnimatorListenerAdapter() {
                    @Override
                    public void onAnimationCancel(View view) {
                        // On cancel the row jumps to its final place; onAnimationEnd then follows
                        // and does the bookkeeping.
                        view.setTranslationX(0);
                        view.setTranslationY(0);
                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        // ViewCompat.animate hands back the same animator object for a view, so
                        // the listener is cleared to keep it from firing on later animations of
                        // that view.
                        animation.setListener(null);
                        dispatchMoveFinished(holder);
                        moveAnimations.remove(holder);
                        dispatchFinishedWhenDone();
                    }
                }).start();
    }

    /**
     * Tells the RecyclerView that all animations are over, once none is pending or running.
     */
    protected void dispatchFinishedWhenDone() {
        // isRunning covers queued, posted and running work alike.
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }

    /**
     * Returns the view to its plain drawn state, which is the end state for any row finished
     * early.
     */
    private static void resetView(View view) {
        view.setAlpha(1);
        view.setScaleX(1);
        view.setScaleY(1);
        view.setTranslationX(0);
        view.setTranslationY(0);
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder holder) {
        View view = holder.itemView;
        // A running animation is cancelled, and its own end callback finishes it.
        ViewCompat.animate(view).cancel();
        // Walking backward lets remove(i) drop entries without skipping the next one.
        for (int i = pendingMoves.size() - 1; i >= 0; i--) {
            if (pendingMoves.get(i).holder == holder) {
                pendingMoves.remove(i);
                resetView(view);
                dispatchMoveFinished(holder);
            }
        }
        if (pendingRemoves.remove(holder)) {
            resetView(view);
            dispatchRemoveFinished(holder);
        }
        if (pendingAdds.remove(holder)) {
            resetView(view);
            dispatchAddFinished(holder);
        }
        // Emptied batches are dropped so that isRunning stops counting them; their posted runnable
        // later runs over what is left.
        for (int i = movesList.size() - 1; i >= 0; i--) {
            List<MoveInfo> moves = movesList.get(i);
            for (int j = moves.size() - 1; j >= 0; j--) {
                if (moves.get(j).holder == holder) {
                    moves.remove(j);
                    resetView(view);
                    dispatchMoveFinished(holder);
                }
            }
            if (moves.isEmpty()) {
                movesList.remove(i);
            }
        }
        for (int i = additionsList.size() - 1; i >= 0; i--) {
            List<RecyclerView.ViewHolder> adds = additionsList.get(i);
            if (adds.remove(holder)) {
                resetView(view);
                dispatchAddFinished(holder);
            }
            if (adds.isEmpty()) {
                additionsList.remove(i);
            }
        }
        dispatchFinishedWhenDone();
    }

    @Override
    public void endAnimations() {
        // Queued requests are finished directly, since none of them has started.
        for (MoveInfo info : pendingMoves) {
            resetView(info.holder.itemView);
            dispatchMoveFinished(info.holder);
        }
        pendingMoves.clear();
        for (RecyclerView.ViewHolder holder : pendingRemoves) {
            resetView(holder.itemView);
            dispatchRemoveFinished(holder);
        }
        pendingRemoves.clear();
        for (RecyclerView.ViewHolder holder : pendingAdds) {
            resetView(holder.itemView);
            dispatchAddFinished(holder);
        }
        pendingAdds.clear();
        for (List<MoveInfo> moves : movesList) {
            for (MoveInfo info : moves) {
                resetView(info.holder.itemView);
                dispatchMoveFinished(info.holder);
            }
            moves.clear();
        }
        movesList.clear();
        for (List<RecyclerView.ViewHolder> adds : additionsList) {
            for (RecyclerView.ViewHolder holder : adds) {
                resetView(holder.itemView);
                dispatchAddFinished(holder);
            }
            adds.clear();
        }
        additionsList.clear();
        // Copied because cancelling fires end callbacks that remove holders from these lists while
        // the loop runs.
        List<RecyclerView.ViewHolder> running = new ArrayList<RecyclerView.ViewHolder>();
        running.addAll(removeAnimations);
        running.addAll(moveAnimations);
        running.addAll(addAnimations);
        for (RecyclerView.ViewHolder holder : running) {
            ViewCompat.animate(holder.itemView).cancel();
        }
        dispatchFinishedWhenDone();
    }

    @Override
    public boolean isRunning() {
        return !pendingAdds.isEmpty() || !pendingRemoves.isEmpty() || !pendingMoves.isEmpty()
                || !addAnimations.isEmpty() || !removeAnimations.isEmpty() || !moveAnimations.isEmpty()
                || !movesList.isEmpty() || !additionsList.isEmpty();
    }
}
