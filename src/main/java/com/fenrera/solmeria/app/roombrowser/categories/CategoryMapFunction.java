/*
 * Wraps CategoryMapper for the stream map step in CategoryPresenter: each element is cast to
 * ContactGroup and turned into a CategoryItem, and any other element type throws
 * ClassCastException.
 */
package com.fenrera.solmeria.app.roombrowser.categories;

import com.fenrera.solmeria.common.struct.ContactGroup;

import java8.util.function.Function;

final class CategoryMapFunction implements Function {
    private final CategoryMapper mapper;

    private CategoryMapFunction(final CategoryMapper mapper) {
        this.mapper = mapper;
    }

    public static Function create(final CategoryMapper mapper) {
        return new CategoryMapFunction(mapper);
    }

    @Override
    public Object apply(final Object value) {
        return mapper.toCategoryItem((ContactGroup) value);
    }
}
