package com.ali.user.mobile.register.param;

import java.io.Serializable;

/** What a caller hands the register screen; the screen asks for everything itself. */
public class RegistParam implements Serializable {
}
