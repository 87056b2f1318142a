/*
 * Holds an account id with its bound token, and lets another record replace the token only for the
 * same account.
 */
package com.ali.user.mobile.rpc;

import android.text.TextUtils;

public class MeizuBindAccount {
    
    public MeizuBindAccount(){
        
    }
    
    public MeizuBindAccount( String meizuAccountId,  String meizuBindedToken){
        this.accountId=meizuAccountId;
        this.bindedToken=meizuBindedToken;
    }
    /**
     * 用户id
     */
    public String accountId;
    
    /**
     * 用户绑定token
     */
    public String bindedToken;
    
    /**
     * Matching ids, including two nulls, plus a non-empty incoming token are required to copy it.
     */
    public void update(MeizuBindAccount other){
        
        if(TextUtils.equals(accountId, other.accountId)){
            if(!TextUtils.isEmpty(other.bindedToken)){
               bindedToken=other.bindedToken;
            }
            
        }
        
    } 
    
    @Override
    public String toString() {        
        return "<"+accountId+","+bindedToken+">";
    }

}
