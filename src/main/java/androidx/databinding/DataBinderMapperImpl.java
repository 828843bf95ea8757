package androidx.databinding;

import com.sollevia.binding.AppDataBinderMapper;

/**
 * The class DataBindingUtil instantiates by name; the data binding compiler would generate it. It
 * merges the app's mapper, which brings in the libraries' mappers it depends on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new AppDataBinderMapper());
    }
}
