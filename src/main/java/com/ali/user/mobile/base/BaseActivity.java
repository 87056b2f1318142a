package com.ali.user.mobile.base;

/** The register and SMS screens' base: the same as the login screens'. */
public class BaseActivity extends BaseFragmentActivity {
}
