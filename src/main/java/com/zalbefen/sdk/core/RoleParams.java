/*
 * Role data a game passes to IUser.submitRoleData, with defaults for fields the game leaves unset;
 * submitState starts at the NONE stage, which is 0.
 */
package com.zalbefen.sdk.core;

/**
 * 角色数据
 *
 */

public class RoleParams {
    /**
     * 角色提交相关状态枚举
     */
    public enum SUBMIT_STATE{
        //什么都不做
        SUBMIT_STATE_NONE(0),
        //创建角色
        SUBMIT_STATE_CREATEROLE(1),
        //登陆成功
        SUBMIT_STATE_LOGIN(2),
        //升级
        SUBMIT_STATE_LEVELUP(3),
        //退出
        SUBMIT_STATE_EXIT(4);

        /**
         * Fixed for each constant by its constructor call; the values 0 to 4 follow declaration
         * order.
         */
        private int num = 0;
        private SUBMIT_STATE(int num)
        {
            this.num = num;
        }

        /**
         * Gives the int to store in submitState, e.g. SUBMIT_STATE_LEVELUP.toNumber() is 3; the
         * field holds an int rather than the enum, so this conversion is how the two meet.
         */
        public int toNumber()
        {
            return this.num;
        }
    }
    /**
     *  角色id
     */
    public String roleId = "";

    /**
     * 角色名称
     */
    public String roleName = "";

    /**
     * 角色等级
     */
    public int roleLevel = 1;

    /**
     * 服务器id
     */
    public int serverId = 1;

    /**
     * 服务器名字
     */
    public String serverName = "无";

    /**
     * 当前角色提交信息状态，通过状态告诉sdk具体的个操作阶段
     */
    public int submitState = SUBMIT_STATE.SUBMIT_STATE_NONE.toNumber();

    /**
     *  职业id
     */
    public int professionId = 0;

    /**
     * 职业备注
     */
    public String profession = "无";

    /**
     * 性别
     */
    public String gender = "无";

    /***
     * 转职Id
     */
    public int professionRoleId = 0;

    /**
     * 转职品阶
     */
    public String professionRoleName = "无";

    /**
     *  角色当前战力
     */
    public int power = 0;

    /**
     *  角色vip等级
     */
    public int vip = 0;

    /**
     *  角色所属联盟或帮派的id
     */
    public int partyId = 0;

    /**
     *  角色所属联盟或帮派的名称
     */
    public String partyName = "无";

    /**
     *  角色在联盟或帮派中的角色ID
     */
    public int partyRoleId = 0;

    /**
     * 角色在联盟或帮派中的角色名称 如 盟主或帮主 或 副盟 副帮之类的
     */
    public String partyRoleName = "无";

    /**
     *  角色好友列表
     */
    public String friendList = "无";

    /**
     * 角色创建时间
     */
    public long roleCreateTime = 0;

}
