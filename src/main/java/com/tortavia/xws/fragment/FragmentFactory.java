package com.tortavia.xws.fragment;

import com.tortavia.xws.base.BaseFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * Fragment的工厂类，通过传入的position来实例化fragment
 * */
public class FragmentFactory {
	/**
	 * 已创建的fragment缓存，按position索引
	 * */
	private static Map<Integer,BaseFragment>mFragments = new HashMap<Integer,BaseFragment>();

	/**
	 * 根据传入的position返回对应的fragment，已创建且仍附着于activity的直接复用
	 * */
	public static BaseFragment createFragment(int position){

		// One instance per position is cached in a static map, and repeat calls return it while it is
		// attached to an activity; one that is not (its activity finished or recreated, or it was
		// removed) is replaced by a new instance.
		BaseFragment fragment=mFragments.get(position);
		if(fragment==null||fragment.getActivity()==null){
			switch(position){
				case 0:
					fragment = new RecommendFragment();
					break;
				case 1:
					fragment = new OneTrialFragment();
					break;
				case 2:
					fragment = new BargainFragment();
					break;
				case 3:
					fragment = new FreeTrialFragment();
					break;
				case 4:
					fragment = new LuxuryFragment();
					break;
				case 5:
					fragment = new SnackFragment();
					break;
				case 18:
					fragment = new HostFragment();
					break;
				case 19:
					fragment = new WebFragment();
					break;
				case 20:
					fragment = new ContainerFragment();
					break;
				case 21:
					fragment = new DisFragment();
					break;
				case 22:
					fragment = new GoFragment();
					break;
				case 23:
					fragment = new CartFragment();
					break;
				case 24:
					fragment = new MyFragment();
					break;
			}
			// Unmatched positions, such as 6 to 17 or above 24, return null and are not cached.
			if(fragment!=null){
				mFragments.put(position, fragment);
			}
		}
		return fragment;
	}
}
