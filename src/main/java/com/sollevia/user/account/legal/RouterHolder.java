/*
 * Static holders filled from ServiceFactory when the class loads; instance and router refer to the
 * same AccountRouter.
 */
package com.sollevia.user.account.legal;

import app.router.service.api.ServiceFactory;

import com.sollevia.cloudg.router.UserRouter;

public class RouterHolder {
    public static UserRouter userRouter = ServiceFactory.get(UserRouter.class);
    public static AccountRouter router = ServiceFactory.get(AccountRouter.class);
    public static AccountRouter instance = router;
}
