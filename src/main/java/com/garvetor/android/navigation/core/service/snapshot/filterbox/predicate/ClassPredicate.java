/*
 * Tests class membership with isInstance, so subclasses match and null never does.
 */
package com.garvetor.android.navigation.core.service.snapshot.filterbox.predicate;

public class ClassPredicate implements Predicate {

    Class clazz;

    public ClassPredicate(Class clazz) {
        this.clazz = clazz;
    }

    @Override
    public boolean evaluate(Object object) {
        return clazz.isInstance(object);
    }
}
