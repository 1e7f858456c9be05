/*
 * Stateless singleton BinaryOperator on Integers that merges two values through
 * VideoFrames.ViewCallbacks.min, so it can serve as the combining step of a java8 stream reduce.
 */
package com.fenrera.solmeria.app.room.video;

import com.fenrera.solmeria.app.room.video.VideoFrames.ViewCallbacks;

import java8.util.function.BinaryOperator;

final class IntegerMergeOperator implements BinaryOperator<Integer> {

    private static final IntegerMergeOperator INSTANCE = new IntegerMergeOperator();

    public static BinaryOperator<Integer> getInstance() {
        return INSTANCE;
    }

    private IntegerMergeOperator() {
        super();
    }

    @Override
    public Integer apply(Integer left, Integer right) {
        return ViewCallbacks.min(left, right);
    }
}
