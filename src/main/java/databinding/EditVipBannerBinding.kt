package databinding

/** The binding of the editor's VIP banner (layout_edit_vip_banner). */
typealias EditVipBannerBinding = app.databinding.VipBinding
