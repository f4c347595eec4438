package unnamed;

import com.google.common.base.Function;
import java.util.Locale;

// for accountName coercion into lowercase
public final class LowerCaseFunctionAlt implements Function {
    /**
     * Same as LowerCaseFunction; lowercases with the root locale.
     */
    @Override
    public final Object apply(Object obj) {
        return ((String) obj).toLowerCase(Locale.ROOT);
    }
}
