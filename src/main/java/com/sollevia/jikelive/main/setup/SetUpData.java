/*
 * Holds a public, mutable list of SetUpBean entries, which the constructor creates empty.
 */
package com.sollevia.jikelive.main.setup;

import com.sollevia.jikelive.main.setup.bean.SetUpBean;

import java.util.ArrayList;
import java.util.List;

public class SetUpData {

    public List<SetUpBean> mList;
    
    public SetUpData(){
        mList = new ArrayList<>();
    }
}
