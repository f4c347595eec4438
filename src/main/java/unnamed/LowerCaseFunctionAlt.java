package unnamed;

import com.google.common.base.Function;

// for accountName coercion into lowercase
public final class LowerCaseFunctionAlt implements Function {
    /**
     * Same as LowerCaseFunction; lowercases with the default locale.
     */
    @Override
    public final Object apply(Object obj) {
        return ((String) obj).toLowerCase();
    }
}
