// Stand-in for the plug-in host's pay order entity, filled by ChannelInterface.buy.
package prj.chameleon.entity;

public class PayParam {
    public String orderId;
    public int realPayMoney;
    public String callbackUrl;
    public String productID;
    public String productName;
    public int productCount;
    public String payInfo;
    public String roleId;
    public String roleName;
    public String serverId;
    public String extend;

    public String getOrderId() {
        return orderId;
    }

    public int getRealPayMoney() {
        return realPayMoney;
    }

    public String getProductID() {
        return productID;
    }

    public String getProductName() {
        return productName;
    }

    public int getProductCount() {
        return productCount;
    }

    public String getPayInfo() {
        return payInfo;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }
}
